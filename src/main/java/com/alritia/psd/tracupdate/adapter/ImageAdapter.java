/*
 * Builds one ViewPager page per DirectionImage: a zoomable photo loaded by Picasso with a close
 * icon in its top-right corner, and below it a caption box showing the entry's date and location.
 * The pager calls instantiateItem to build and attach a page and destroyItem to detach it.
 * isViewFromObject can match the two because the page's root LinearLayout is both the view added
 * to the container and the returned key. Margins and padding come from density buckets that
 * getDeviceResolution recomputes for each branch. getAddress is a separate reverse-geocoding
 * helper.
 */
package com.alritia.psd.tracupdate.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.objects.DirectionImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageAdapter extends PagerAdapter {
	/**
	 * The constructor replaces this with the caller's list itself, so getCount and each page read
	 * that shared list and follow any change the caller makes to it.
	 */
	List<DirectionImage> imageList = new ArrayList<DirectionImage>();
	Context context;
	/**
	 * Each successful image load overwrites this, so it refers to the photo that finished loading
	 * last, which need not be the page on screen.
	 */
	PhotoViewAttacher mAttacher;

	/**
	 * The context must be an Activity, because the close icon casts it to finish the screen.
	 */
	public ImageAdapter(final Context context, List<DirectionImage> list) {
		this.context = context;
		this.imageList = list;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This matches because instantiateItem returns the same LinearLayout it adds to the pager.
		return view == ((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		// The image is decoded at full screen width with a 4:3 shape, e.g. a 1080-pixel-wide
		// screen gives 1080*3/4 = 810 pixels high; integer division drops any remainder.
		int height = width*3/4;

		RelativeLayout lay = new RelativeLayout(context);
		RelativeLayout.LayoutParams paramsRl = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lay.setLayoutParams(paramsRl);

			ImageView imageViewCrs = new ImageView(context);
			RelativeLayout.LayoutParams paramsCrs = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsCrs.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// This sets the close icon's right margin in raw pixels. LDPI, TV, XXXHDPI and unlisted
		// densities reach the else branch and get no margin.
		if(getDeviceResolution().contentEquals("XHDPI")) {
			paramsCrs.setMargins(0, 0, 40, 0);
		}else if(getDeviceResolution().contentEquals("XXHDPI")) {
			paramsCrs.setMargins(0, 0, 55, 0);
		}else if(getDeviceResolution().contentEquals("MDPI")) {
			paramsCrs.setMargins(0, 0, 40, 0);
		}else if(getDeviceResolution().contentEquals("HDPI")) {
			paramsCrs.setMargins(0, 0, 60, 0);
		}else{
			paramsCrs.setMargins(0, 0, 0, 0);
		}
			imageViewCrs.setLayoutParams(paramsCrs);
		imageViewCrs.setImageResource(R.drawable.image_cross);

		imageViewCrs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((Activity) context).finish();
			}
		});

		final PhotoView imageView = new PhotoView(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params1);
		// FIT_XY stretches the bitmap to fill both dimensions, so its shape is not kept.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// The photo is added before the cross so that the cross draws on top of it.
		lay.addView(imageView);
		lay.addView(imageViewCrs);

		// The load is asynchronous and shows the placeholder animation until it finishes, or the
		// error drawable if it fails; position indexes imageList directly.
		Picasso.with(context).load(imageList.get(position).getImage_url()).placeholder(R.drawable.placeholder_animation).error(R.drawable.error).resize(width,height).into(imageView, new Callback() {
			@Override
			public void onSuccess() {
				try {
					// Zoom handling is attached only after a bitmap has arrived. An
					// IllegalArgumentException from the attacher is printed and the page stays as
					// it is.
					mAttacher = new PhotoViewAttacher(imageView);
				}catch (IllegalArgumentException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onError() {

			}
		});

		LinearLayout.LayoutParams paramsT1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// These margins are applied to the two texts' params.
		paramsT1.setMargins(30, 10, 15, 5);
		LinearLayout.LayoutParams paramsT2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsT2.setMargins(30, 10, 15, 5);

		TextView textName = new TextView(context);

		textName.setText(imageList.get(position).getLocation());
		textName.setGravity(Gravity.CENTER);
		textName.setTextColor(Color.WHITE);
		textName.setTextSize(12);
		textName.setLayoutParams(paramsT1);

		TextView textTime = new TextView(context);

		textTime.setText(imageList.get(position).getDate());
		textTime.setTypeface(null, Typeface.BOLD);
		textTime.setGravity(Gravity.CENTER);
		textTime.setTextColor(Color.WHITE);
		textTime.setLayoutParams(paramsT2);

		LinearLayout layoutNew = new LinearLayout(context);
		LinearLayout.LayoutParams paramsNew = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// These are the caption box's side margins; the else branch uses the widest, 90 pixels on
		// each side.
		if(getDeviceResolution().contentEquals("XHDPI")) {
			paramsNew.setMargins(50, 0, 50, 0);
		}else if(getDeviceResolution().contentEquals("XXHDPI")) {
			paramsNew.setMargins(70, 0, 70, 0);
		}else if(getDeviceResolution().contentEquals("MDPI")) {
			paramsNew.setMargins(30, 0, 30, 0);
		}else if(getDeviceResolution().contentEquals("HDPI")) {
			paramsNew.setMargins(40, 0, 40, 0);
		}else{
			paramsNew.setMargins(90, 0, 90, 0);
		}
		layoutNew.setOrientation(LinearLayout.VERTICAL);
		layoutNew.setLayoutParams(paramsNew);
		layoutNew.setBackgroundResource(R.drawable.big_image_bg);
		// Only left and top padding vary with density; right and bottom stay 0.
		if(getDeviceResolution().contentEquals("XHDPI")) {
			layoutNew.setPadding(50, 30, 0, 0);
		}else if(getDeviceResolution().contentEquals("XXHDPI")) {
			layoutNew.setPadding(60, 40, 0, 0);
		}else if(getDeviceResolution().contentEquals("MDPI")) {
			layoutNew.setPadding(30, 10, 0, 0);
		}else if(getDeviceResolution().contentEquals("HDPI")) {
			layoutNew.setPadding(40, 20, 0, 0);
		}else{
			layoutNew.setPadding(30, 30, 0, 0);
		}
		// The date goes above the location.
		layoutNew.addView(textTime);
		layoutNew.addView(textName);

		// This root fills the pager page and stacks the image block over the caption box, centred.
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);

		layout.addView(lay);
		layout.addView(layoutNew);

		((ViewPager) container).addView(layout);

		// The returned root is the key the pager later passes to isViewFromObject and destroyItem.
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}

	/**
	 * This returns the sub-locality of the first match the Geocoder finds for the coordinates.
	 * With no match, or on an IOException, it returns the empty string it started with.
	 */
	public String getAddress(double lat, double lng) {
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		String subLocality = "";
		try {
			List<Address> list = geocoder.getFromLocation(
					lat, lng, 1);

			if (list != null && list.size() > 0) {
				Address address = list.get(0);
				address.getAddressLine(0);
				subLocality = address.getSubLocality();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return subLocality;
	}

	/**
	 * This maps densityDpi to a bucket name only on an exact match with a listed constant. Any
	 * other value, e.g. 420 dpi, gives "Unknown", which every caller handles in its else branch.
	 */
	private String getDeviceResolution() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		String deviceResolution;

		switch (densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				deviceResolution = "LDPI";
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				deviceResolution = "MDPI";
				break;
			case DisplayMetrics.DENSITY_TV:
				deviceResolution = "TV";
				break;
			case DisplayMetrics.DENSITY_HIGH:
				deviceResolution = "HDPI";
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				deviceResolution = "XHDPI";
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				deviceResolution = "XXHDPI";
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				deviceResolution = "XXXHDPI";
				break;
			default:
				deviceResolution = "Unknown";
		}
		return deviceResolution;
	}
}
