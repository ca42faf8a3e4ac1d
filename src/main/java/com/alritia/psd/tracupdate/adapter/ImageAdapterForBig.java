/*
 * Builds full-screen ViewPager pages for a list of DirectionImage entries. Each page shows the
 * image in a box of fixed height with a share icon at the bottom, a close icon, and left and right
 * arrows that move the pager, followed by a caption box with the entry's date and location. The
 * pager builds pages through instantiateItem and removes them through destroyItem, using the root
 * LinearLayout as the key. Tapping share stores the page's position in pos and calls saveImage.
 * saveImage loads the image again into a Picasso Target, writes it as a PNG to external storage
 * and sends it to one matching app. Heights, margins and text sizes come from density buckets
 * given by getDeviceResolution.
 */
package com.alritia.psd.tracupdate.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Environment;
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
import com.alritia.psd.tracupdate.webservice.TrackImageViewActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageAdapterForBig extends PagerAdapter {
	/**
	 * The constructor replaces this with the caller's list itself, so page count and content
	 * follow that shared list.
	 */
	List<DirectionImage> imageList = new ArrayList<DirectionImage>();
	List<Bitmap> bmpList = new ArrayList<>();
	Context context;
	/**
	 * This is kept in a field so the Target stays strongly reachable while the load runs, since
	 * Picasso holds targets only weakly; each saveImage call replaces it.
	 */
	Target trget;
	/**
	 * Every instantiateItem overwrites this, so it holds the image view of the page built last,
	 * not necessarily the visible one.
	 */
	ImageView imageView;
	/**
	 * This is the position of the page whose share icon was tapped last; it is set just before
	 * saveImage reads it.
	 */
	int pos;
	/**
	 * Each saveImage call creates a new dialog here, and the load callback dismisses it.
	 */
	ProgressDialog progress;

	/**
	 * The context must be a TrackImageViewActivity, because the close icon casts it to that type.
	 */
	public ImageAdapterForBig(final Context context, List<DirectionImage> list) {
		this.context = context;
		this.imageList = list;
		bmpList.clear();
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
	public Object instantiateItem(final ViewGroup container, final int position) {

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		// The height is a fraction of the screen width. It is 5:4, taller than wide, for XHDPI,
		// XXHDPI, XXXHDPI and all other densities, and square for MDPI and HDPI. For example, a
		// 1440-pixel-wide XXHDPI screen gives 1440*5/4 = 1800.
		int height=0;

		if(getDeviceResolution().contentEquals("XHDPI")) {

			height = width*5/4;

		}else if(getDeviceResolution().contentEquals("XXHDPI")) {

			height = width*5/4;

		}else if(getDeviceResolution().contentEquals("XXXHDPI")) {

			height = width*5/4;

		}else if(getDeviceResolution().contentEquals("MDPI")) {

			height = width*4/4;

		}else if(getDeviceResolution().contentEquals("HDPI")) {

			height = width*4/4;

		}else{

			height = width*5/4;

		}


		RelativeLayout lay = new RelativeLayout(context);
		RelativeLayout.LayoutParams paramsRl = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lay.setLayoutParams(paramsRl);

			ImageView imageViewCrs = new ImageView(context);
			RelativeLayout.LayoutParams paramsCrs = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsCrs.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Every branch sets zero margins, so the close icon sits flush against the right edge at
		// any density.
		if(getDeviceResolution().contentEquals("XHDPI")) {
			paramsCrs.setMargins(0, 0, 0, 0);
		}else if(getDeviceResolution().contentEquals("XXHDPI")) {
			paramsCrs.setMargins(0, 0, 0, 0);
		}else if(getDeviceResolution().contentEquals("MDPI")) {
			paramsCrs.setMargins(0, 0, 0, 0);
		}else if(getDeviceResolution().contentEquals("HDPI")) {
			paramsCrs.setMargins(0, 0, 0, 0);
		}else{
			paramsCrs.setMargins(0, 0, 0, 0);
		}

			imageViewCrs.setLayoutParams(paramsCrs);
		imageViewCrs.setImageResource(R.drawable.close);

			// Both arrows are built for every page, but each is attached only when a page exists
			// in its direction.
			ImageView imageViewNext = new ImageView(context);
			RelativeLayout.LayoutParams paramsNextArrow = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsNextArrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			paramsNextArrow.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageViewNext.setLayoutParams(paramsNextArrow);
			imageViewNext.setImageResource(R.drawable.right);

			ImageView imageViewPrevious = new ImageView(context);
			RelativeLayout.LayoutParams paramsPreviousArrow = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsPreviousArrow.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			paramsPreviousArrow.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageViewPrevious.setLayoutParams(paramsPreviousArrow);
			imageViewPrevious.setImageResource(R.drawable.left);

		imageViewCrs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((TrackImageViewActivity) context).finish();
			}
		});

			RelativeLayout layNxt = new RelativeLayout(context);
			// The image box has the height computed above, so the image and the share icon pinned
			// to its bottom share the same fixed area.
			RelativeLayout.LayoutParams paramsNxt = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, height);
			layNxt.setLayoutParams(paramsNxt);

			imageView = new ImageView(context);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params1);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			ImageView imageShare = new ImageView(context);
			RelativeLayout.LayoutParams paramsShare = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsShare.addRule(RelativeLayout.CENTER_IN_PARENT);
			paramsShare.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			imageShare.setLayoutParams(paramsShare);
			imageShare.setImageResource(R.drawable.share);

			// The share icon is added after the image so that it draws on top of it.
			layNxt.addView(imageView);
			layNxt.addView(imageShare);

		lay.addView(layNxt);
		lay.addView(imageViewCrs);
		// With three images, page 0 shows only the next arrow, page 1 shows both arrows, and page
		// 2 shows only the previous arrow.
		if(position<imageList.size()-1){
			lay.addView(imageViewNext);
		}

		if(position>0){
			lay.addView(imageViewPrevious);
		}


		// The arrows step from the pager's current item, not from this page's position. They cast
		// the container, so this adapter works only inside a ViewPager.
		imageViewNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((ViewPager) container).setCurrentItem(((ViewPager) container).getCurrentItem()+1);
			}
		});

		imageViewPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((ViewPager) container).setCurrentItem(((ViewPager) container).getCurrentItem()-1);
			}
		});

		imageShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is copied to the shared field because saveImage takes no arguments
				// and reads pos.
				pos = position;
				saveImage();

			}
		});

		// The image is resized to the screen width and the density-based height. Its callbacks do
		// nothing, so a failure shows only the error drawable.
		Picasso.with(context).load(imageList.get(position).getImage_url()).placeholder(R.drawable.placeholder_animation).error(R.drawable.error).resize(width,height).into(imageView, new Callback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError() {

			}
		});

		LinearLayout.LayoutParams paramsT1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(30, 0, 15, 5);
		LinearLayout.LayoutParams paramsT2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(30, 0, 15, 5);

		TextView textName = new TextView(context);

		textName.setText(imageList.get(position).getLocation());
		textName.setGravity(Gravity.CENTER);
		textName.setTextColor(Color.WHITE);
		// setTextSize takes sp units. MDPI gets 10, the other listed buckets get 12, and every
		// other density gets 14.
		if(getDeviceResolution().contentEquals("XHDPI")) {
			textName.setTextSize(12);
		}else if(getDeviceResolution().contentEquals("XXHDPI")) {
			textName.setTextSize(12);
		}else if(getDeviceResolution().contentEquals("MDPI")) {
			textName.setTextSize(10);
		}else if(getDeviceResolution().contentEquals("HDPI")) {
			textName.setTextSize(12);
		}else{
			textName.setTextSize(14);
		}

		textName.setLayoutParams(paramsT1);

		TextView textTime = new TextView(context);

		textTime.setText(imageList.get(position).getDate());
		textTime.setTypeface(null, Typeface.BOLD);
		textTime.setGravity(Gravity.CENTER);
		textTime.setTextColor(Color.WHITE);
		textTime.setLayoutParams(paramsT2);

		LinearLayout layoutNew = new LinearLayout(context);
		LinearLayout.LayoutParams paramsNew = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The caption box's margins depend on density: equal side margins and a small top gap,
		// widest in the else branch.
		if(getDeviceResolution().contentEquals("XHDPI")) {
			paramsNew.setMargins(50, 20, 50, 0);
		}else if(getDeviceResolution().contentEquals("XXHDPI")) {
			paramsNew.setMargins(70, 20, 70, 0);
		}else if(getDeviceResolution().contentEquals("MDPI")) {
			paramsNew.setMargins(30, 10, 30, 0);
		}else if(getDeviceResolution().contentEquals("HDPI")) {
			paramsNew.setMargins(40, 10, 40, 0);
		}else{
			paramsNew.setMargins(90, 10, 90, 0);
		}

		layoutNew.setOrientation(LinearLayout.VERTICAL);
		layoutNew.setLayoutParams(paramsNew);
		layoutNew.setBackgroundResource(R.drawable.big_image_bg);
		// Only left and top padding vary with density.
		if(getDeviceResolution().contentEquals("XHDPI")) {
			layoutNew.setPadding(50, 30, 0, 0);
		}else if(getDeviceResolution().contentEquals("XXHDPI")) {
			layoutNew.setPadding(60, 40, 0, 0);
		}else if(getDeviceResolution().contentEquals("MDPI")) {
			layoutNew.setPadding(20, 5, 0, 0);
		}else if(getDeviceResolution().contentEquals("HDPI")) {
			layoutNew.setPadding(30, 10, 0, 0);
		}else{
			layoutNew.setPadding(30, 20, 0, 0);
		}
		// The date goes above the location.
		layoutNew.addView(textTime);
		layoutNew.addView(textName);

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

	/**
	 * This shows a cancelable progress dialog and then loads the image at index pos into a new
	 * Target. All saving and sharing happens in onBitmapLoaded, after the asynchronous load
	 * finishes.
	 */
	void saveImage() {
		progress = new ProgressDialog(context);
		progress.setMessage("Loading...");
		progress.setCancelable(true);
		progress.show();
		System.out.println("Rk Pos "+pos);
		trget = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

				// The files go into a hidden folder under the external storage root, which is
				// created on first use.
				String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.JamKoiApp/";
				File dir = new File(file_path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The file name is fixed, so each share deletes and replaces the previous image.
				File file = new File(dir, "shareImage" + ".png");
				if (file.exists()) {
					file.delete();
				}
				try {
					FileOutputStream out = new FileOutputStream(file);
					// PNG, as the file name and MIME type say.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
					out.close();
				} catch (Exception e) {

					e.printStackTrace();
				}

				// The image is attached by a file Uri, with a fixed caption string as extra text.
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/png");
				Uri imageUri = Uri.fromFile(file);
				share.putExtra(Intent.EXTRA_STREAM, imageUri);
				share.putExtra(Intent.EXTRA_TEXT, "My Image");

				Boolean isReady = false;
				// Share only through the Facebook app, if it is installed.
				final List<ResolveInfo> resolvedInfoList = context.getPackageManager()
						.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
				// This scans the activities that accept the intent and pins the intent to the
				// first one whose package name starts with the checked prefix. If none matches,
				// isReady stays false and nothing is launched.
				for(final ResolveInfo resolveInfo : resolvedInfoList){
					if(resolveInfo.activityInfo.packageName.startsWith("com.facebook.katana")){
						share.setClassName(resolveInfo.activityInfo.packageName,
								resolveInfo.activityInfo.name);
						isReady = true;
						break;
					}
				}
				if(isReady){
					context.startActivity(share);
				}
				// The dialog is dismissed whether or not a matching app was found.
				progress.dismiss();
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {

			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {

			}
		};

		// Unlike the pager image, this load is not resized, so the bitmap is saved at the size
		// Picasso decodes.
		Picasso.with(context).load(imageList.get(pos).getImage_url()).placeholder(R.drawable.placeholder_animation).error(R.drawable.error).into(trget);


	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}

	/**
	 * This returns the sub-locality of the first Geocoder match for the coordinates. With no
	 * match, or on an IOException, it returns the initial empty string.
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
	 * This maps densityDpi to a bucket name only on an exact match with a listed constant. Other
	 * values, such as 420 dpi, give "Unknown", which falls to each caller's else branch.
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
