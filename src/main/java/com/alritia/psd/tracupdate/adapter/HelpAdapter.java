/*
 * Supplies ViewPager pages that each show one help image read from the app's assets, with the list
 * holding the image file names. instantiateItem wraps an ImageView in a full-size LinearLayout,
 * adds it to the pager and returns the layout as the page key. isViewFromObject and destroyItem
 * both expect that key. The class also carries a reverse-geocoding helper and a screen-density
 * label helper that work apart from the pages.
 */
package com.alritia.psd.tracupdate.adapter;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.banglatrac.jamkoi.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoViewAttacher;

public class HelpAdapter extends PagerAdapter {

	List<String> imageList = new ArrayList<>();
	Context context;

	/**
	 * Prefix for asset URIs; each page loads this plus its file name, so names are relative to the
	 * help asset folder.
	 */
	String path = "file:///android_asset/help/";

	public HelpAdapter(Context context, List<String> imageList) {

		this.context = context;
		this.imageList = imageList;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(imageParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The placeholder shows while loading and no_image replaces it on failure; the empty
		// callback adds nothing beyond that.
		Picasso.with(context).load(path + imageList.get(position)).placeholder(R.drawable.placeholder_animation).error(R.drawable.no_image)
				.into(imageView, new Callback() {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onError() {
					}
				});
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		layout.setLayoutParams(params);
		layout.setGravity(Gravity.TOP);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(imageView);

		((ViewPager) container).addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}

	/**
	 * Asks the Geocoder for at most one result and returns its sub-locality, which can be null;
	 * with no result or on IOException the empty string is returned.
	 */
	public String getAddress(double lat, double lng) {
		String rslt = "";
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address obj = addresses.get(0);

				rslt = obj.getSubLocality();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return rslt;
	}

	private String getDeviceResolution() {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int density = displayMetrics.densityDpi;
		String rslt;
		// Only exact density constants get a name, so 320 dpi gives XHDPI while an in-between
		// density such as 420 dpi falls to Unknown.
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			rslt = "LDPI";
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			rslt = "MDPI";
			break;

		case DisplayMetrics.DENSITY_HIGH:
			rslt = "HDPI";
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			rslt = "XHDPI";
			break;

		case DisplayMetrics.DENSITY_XXHIGH:
			rslt = "XXHDPI";
			break;

		case DisplayMetrics.DENSITY_XXXHIGH:
			rslt = "XXXHDPI";
			break;

		case DisplayMetrics.DENSITY_TV:
			rslt = "TV";
			break;

		default:
			rslt = "Unknown";
			break;
		}

		return rslt;
	}

	PhotoViewAttacher mAttacher;

}
