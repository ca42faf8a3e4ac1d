/*
 * Shows a swipeable, full-width gallery of direction images, one page per entry in the supplied
 * list, and lets the user share the page's image. The pager calls instantiateItem to build each
 * page in code. A page holds the image sized from the screen width and a density-dependent ratio,
 * arrow buttons that move the pager, a close icon, a share icon, and a caption with the entry's
 * date and location. Tapping share records the page index in pos and calls saveImage, which
 * reloads that image through Picasso, writes it as a PNG to external storage and sends it with an
 * ACTION_SEND intent. Every density-based choice reads the label from getDeviceResolution.
 */
package com.alritia.psd.tracupdate.adapter;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.objects.DirectionImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageAdapterNew extends PagerAdapter {
	Context context;
	PhotoViewAttacher mAttacher;
	ImageView imageView;
	/**
	 * Replaced by the constructor's list; getCount, page contents and the share index pos all read
	 * from it.
	 */
	List<DirectionImage> imageList = new ArrayList<DirectionImage>();
	List<Bitmap> bmpList = new ArrayList<Bitmap>();
	
	public ImageAdapterNew(Context context, List<DirectionImage> imageList) {
		this.context = context;
		this.imageList = imageList;
		bmpList.clear();
	}
	
	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// instantiateItem returns the page's outer LinearLayout as its key object, so a page view
		// matches only its own key.
		return v == ((LinearLayout) obj);
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay(); 
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = 0 ;
		// Image height comes from screen width and density, e.g. width 320 on MDPI gives 320*3/4 =
		// 240, width 480 on HDPI gives (int)(1680.0)/4 = 420, and width 1440 on XXXHDPI gives
		// (int)(6120.0)/4 = 1530; LDPI, TV and Unknown take the square else branch.
		if(getDeviceResolution().contentEquals("XHDPI")) {
			height = width*4/4;
		}
		else if(getDeviceResolution().contentEquals("XXHDPI")) {
			height = width*4/4;
		}
		else if(getDeviceResolution().contentEquals("XXXHDPI")) {
			// The cast applies to the product before the division, so /4 is integer division and
			// drops the fraction.
			height = (int) (width*4.25)/4;
		}
		else if(getDeviceResolution().contentEquals("MDPI")) {
			height = width*3/4;
		}
		else if(getDeviceResolution().contentEquals("HDPI")) {
			height = (int) (width*3.5)/4;
		}
		else {
			height = width*4/4;
		}


		RelativeLayout lay = new RelativeLayout(context);
		RelativeLayout.LayoutParams paramsRl = 
				new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lay.setLayoutParams(paramsRl);

		ImageView imageViewCrs = new ImageView(context);
		RelativeLayout.LayoutParams paramsCrs = 
				new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsCrs.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		if(getDeviceResolution().contentEquals("XHDPI")) {
			paramsCrs.setMargins(0, 0, 0, 0);
		}
		else if(getDeviceResolution().contentEquals("XXHDPI")) {
			paramsCrs.setMargins(0, 0, 0, 0);
		}
		else if(getDeviceResolution().contentEquals("MDPI")) {
			paramsCrs.setMargins(0, 0, 0, 0);
		}
		else if(getDeviceResolution().contentEquals("HDPI")) {
			paramsCrs.setMargins(0, 0, 0, 0);
		}
		else {
			paramsCrs.setMargins(0, 0, 0, 0);
		}
		imageViewCrs.setLayoutParams(paramsCrs);
		imageViewCrs.setImageResource(R.drawable.close);

		ImageView imageViewNext = new ImageView(context);
		RelativeLayout.LayoutParams paramsNextArrow = 
				new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsNextArrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsNextArrow.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageViewNext.setLayoutParams(paramsNextArrow);
		imageViewNext.setImageResource(R.drawable.right);
		
		ImageView imageViewPrevious = new ImageView(context);
		RelativeLayout.LayoutParams paramsPreviousArrow = 
				new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsPreviousArrow.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsPreviousArrow.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageViewPrevious.setLayoutParams(paramsPreviousArrow);
		imageViewPrevious.setImageResource(R.drawable.left);
		
		imageViewCrs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// This container gets the fixed computed height, and the FIT_CENTER image inside it scales
		// to fit within that box.
		final RelativeLayout layNxt = new RelativeLayout(context);
		RelativeLayout.LayoutParams paramsNxt = 
				new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, height);
		layNxt.setLayoutParams(paramsNxt);

		imageView = new ImageView(context);
		LinearLayout.LayoutParams params1= new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params1);
			imageView.setScaleType(ScaleType.FIT_CENTER);

		ImageView imageShare = new ImageView(context);
		RelativeLayout.LayoutParams paramsShare = 
				new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsShare.addRule(RelativeLayout.CENTER_IN_PARENT);
		paramsShare.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageShare.setLayoutParams(paramsShare);
		imageShare.setImageResource(R.drawable.share);
		
		layNxt.addView(imageView);
		layNxt.addView(imageShare);
		lay.addView(layNxt);
		lay.addView(imageViewCrs);
		// With three images, page 0 gets only the next arrow, page 2 only the previous one, and
		// page 1 both, so the arrows never move the pager past either end.
		if(position<imageList.size()-1) 
			lay.addView(imageViewNext);
		if(position>0) 
			lay.addView(imageViewPrevious);
		
		// Moves relative to the pager's current item rather than this page's position; container
		// is the ViewPager that hosts the pages.
		imageViewNext.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
			    ((ViewPager) container).setCurrentItem(((ViewPager) container).getCurrentItem() +  1);
			}
		});
		
		imageViewPrevious.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
			    ((ViewPager) container).setCurrentItem(((ViewPager) container).getCurrentItem() -  1);
			}
		});
		
		imageShare.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				// pos must be set before saveImage runs, because saveImage reads the image URL
				// through this shared field.
				pos=position;
				saveImage();
			}
		});
		
		
		// Picasso resizes the download to the computed width and height before showing it, with
		// the placeholder shown while loading and the error drawable on failure.
		Picasso.with(context).load(imageList.get(position).getImage_url()).placeholder(R.drawable.placeholder_animation).error(R.drawable.error).
		resize(width, height).
		into(imageView, new Callback(){
			@Override
			public void onSuccess() {
				
			}
			@Override
			public void onError() {
				
			}
		});

		// Margin and padding values passed to setMargins and setPadding are raw pixels, which is
		// why the branches below pick different numbers for each density.
		LinearLayout.LayoutParams paramsT1= new LinearLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsT1.setMargins(30, 0, 15, 5);
		LinearLayout.LayoutParams paramsT2= new LinearLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsT2.setMargins(30, 0, 15, 5);

		TextView textName = new TextView(context);
		textName.setText(imageList.get(position).getLocation());
		textName.setGravity(Gravity.CENTER);
		textName.setTextColor(Color.WHITE);
		// setTextSize with one argument uses scaled pixels; XXXHDPI is not listed here, so it
		// falls to the else branch and gets 14.
		if(getDeviceResolution().contentEquals("XHDPI")) {
			textName.setTextSize(12);
		}
		else if(getDeviceResolution().contentEquals("XXHDPI")) {
			textName.setTextSize(12);
		}
		else if(getDeviceResolution().contentEquals("MDPI")) {
			textName.setTextSize(10);
		}
		else if(getDeviceResolution().contentEquals("HDPI")) {
			textName.setTextSize(12);
		}
		else {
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
		LinearLayout.LayoutParams paramsNew= new LinearLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(getDeviceResolution().contentEquals("XHDPI")) {
			paramsNew.setMargins(50, 20, 50, 0);
		}
		else if(getDeviceResolution().contentEquals("XXHDPI")) {
			paramsNew.setMargins(70, 20, 70, 0);
		}
		else if(getDeviceResolution().contentEquals("MDPI")) {
			paramsNew.setMargins(30, 10, 30, 0);
		}
		else if(getDeviceResolution().contentEquals("HDPI")) {
			paramsNew.setMargins(40, 10, 40, 0);
		}
		else {
			paramsNew.setMargins(90, 10, 90, 0);
		}

		layoutNew.setOrientation(LinearLayout.VERTICAL);
		layoutNew.setLayoutParams(paramsNew);
		layoutNew.setBackgroundResource(R.drawable.big_image_bg);
		
		if(getDeviceResolution().contentEquals("XHDPI")) {
			layoutNew.setPadding(50, 30, 0, 0);
		}
		else if(getDeviceResolution().contentEquals("XXHDPI")) {
			layoutNew.setPadding(60, 40, 0, 0);
		}
		else if(getDeviceResolution().contentEquals("MDPI")) {
			layoutNew.setPadding(20, 5, 0, 0);
		}
		else if(getDeviceResolution().contentEquals("HDPI")) {
			layoutNew.setPadding(30, 10, 0, 0);
		}
		else {
			layoutNew.setPadding(30, 20, 0, 0);
		}
		
		layoutNew.addView(textTime);
		layoutNew.addView(textName);

		// This vertical layout holds the image block above the caption; it is the object returned
		// to the pager and later handed to destroyItem.
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(lay);
		layout.addView(layoutNew);

		((ViewPager) container).addView(layout);
		return layout;
	}

	/**
	 * Removes the same LinearLayout that instantiateItem added for this position.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}
	
	/**
	 * Asks the Geocoder for at most one result and returns that result's sub-locality, which
	 * Address reports as null when it has none; no result or an IOException yields an empty
	 * string.
	 */
	public String getAddress(double latitude, double longitude) {
		Geocoder gcd = new Geocoder(context, Locale.getDefault());
		String name;
		try {
			List<Address> addresses = null;
			addresses = gcd.getFromLocation(latitude, longitude, 1);
			// The geocoder may find no address for the position
			if (addresses == null || addresses.isEmpty()) {
				return "";
			}
			Address obj = addresses.get(0);
			obj.getAddressLine(0);
			name = obj.getSubLocality();
		} 
		catch (IOException e1) {
			e1.printStackTrace();
			name = "";
		}
		return name;
	}

	/**
	 * Maps the screen's exact densityDpi to a label; any density that is not one of the listed
	 * constants, such as an in-between value, becomes "Unknown".
	 */
	private String getDeviceResolution() {
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    String resolution = "Unknown";

	    switch (metrics.densityDpi) {
	        case DisplayMetrics.DENSITY_HIGH:
	            resolution = "HDPI";
	            break;
	        case DisplayMetrics.DENSITY_MEDIUM:
	            resolution = "MDPI";
	            break;
	        case DisplayMetrics.DENSITY_LOW:
	            resolution = "LDPI";
	            break;
	        case DisplayMetrics.DENSITY_XHIGH:
	            resolution = "XHDPI";
	            break;
	        case DisplayMetrics.DENSITY_XXXHIGH:
	            resolution = "XXXHDPI";
	            break;
	        case DisplayMetrics.DENSITY_XXHIGH:
	            resolution = "XXHDPI";
	            break;
	        case DisplayMetrics.DENSITY_TV:
	            resolution = "TV";
	            break;
	        default:
	            resolution = "Unknown";
	            break;
	    }
	    return resolution;
	}
	
	/**
	 * Index of the page whose share icon was last tapped, written by the share click listener just
	 * before saveImage.
	 */
	int pos;
	ProgressDialog progress;
	/**
	 * Kept in a field because Picasso holds Target objects only weakly, and an unreferenced target
	 * could be collected before the bitmap arrives.
	 */
	Target trget;
	/**
	 * Shows a progress dialog, then loads the image at pos without resizing into trget; saving and
	 * sharing happen only in onBitmapLoaded, which dismisses the dialog.
	 */
	void saveImage() {
		progress = new ProgressDialog(context);
		progress.setMessage("Loading..."); 
		progress.setCancelable(true); 
		progress.show();
		System.out.println("Vj Pos "+pos);
		trget = new Target() {
			@Override
			public void onPrepareLoad(Drawable arg0) 
			{}
			@Override
			public void onBitmapFailed(Drawable arg0) 
			{}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, LoadedFrom arg1) {
				// Writes into a folder under external storage whose name starts with a dot,
				// creating the folder on first use.
				String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.JamKoiApp/";
				File dir = new File(file_path);
				if(!dir.exists())
					dir.mkdirs();

				// One fixed file name is reused, so each share deletes and overwrites the previous
				// image.
				File file = new File(dir, "shareImage.png");
				if(file.exists()){
					file.delete();     
				}

				FileOutputStream fOut;
				try {

					fOut = new FileOutputStream(file);
					// PNG is lossless, so the quality value 90 is ignored by compress.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
					fOut.flush();
					fOut.close();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
////////////////////////////////////////////////////Share FB ///////////////////////////////////
				
				Intent share = new Intent(Intent.ACTION_SEND);
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				share.putExtra(Intent.EXTRA_TEXT, "My Image");
				share.setType("image/png");

				// The intent is aimed at the first activity whose package name starts with the
				// given prefix; if none matches, nothing is launched, but the dialog is still
				// dismissed.
				boolean fbFound = false;
				List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
				for (ResolveInfo resInfo : resInfoList) {
					if (resInfo.activityInfo.packageName.startsWith("com.facebook.katana")) {
						share.setClassName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
						fbFound = true;
						break;
					}
				}
				if (fbFound==true)
					context.startActivity(share);
				
				progress.dismiss();
			}
		};
		// Loads the full-size image with no resize call, so the shared file has the source
		// resolution rather than the page's display size.
		Picasso.with(context).load(imageList.get(pos).getImage_url()).placeholder(R.drawable.placeholder_animation)
		.error(R.drawable.error)
		.into(trget);
	}
	
}
