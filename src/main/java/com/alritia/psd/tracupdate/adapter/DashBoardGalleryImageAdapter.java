/*
 * Binds a list of Direction items to grid cells, each showing a location label and a thumbnail
 * loaded by Picasso. getView reuses cells through a ViewHolder kept in the view tag. It then
 * checks the shared Values.grid_position to decide which cell gets a bold label and the two extra
 * text views. Each image load carries a callback that hides that cell's progress bar once loading
 * ends, whether it succeeds or fails.
 */
package com.alritia.psd.tracupdate.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.objects.Direction;
import com.alritia.psd.tracupdate.objects.Values;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DashBoardGalleryImageAdapter extends BaseAdapter {
	List<Direction> imageList = new ArrayList<Direction>();
	ViewHolder holder = null;
	Context c;
	LayoutInflater inflater;
	ProgressBar br;
	ProgressDialog pDialog;
	SharedPreferences prefs;
	ImageView im;
	ProgressBar progressBar;
	TextView tv;

	public DashBoardGalleryImageAdapter(Context c, List<Direction> imgList) {
		this.c = c;
		imageList = imgList;
		prefs = PreferenceManager.getDefaultSharedPreferences(c);

	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.single_image_show, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tvTrackImageDate);
			holder.im = (ImageView) convertView.findViewById(R.id.ivTrackCarImage);
			holder.t1 = (TextView) convertView.findViewById(R.id.t1);
			holder.t2 = (TextView) convertView.findViewById(R.id.t2);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		if (convertView != null) {
			// The progress bar is looked up on every call instead of being held in the ViewHolder,
			// so a recycled cell still hands its own bar to the callback below.
			progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
		}

		holder.tv.setText(imageList.get(position).getDir_loc());
		holder.tv.setTypeface(null, Typeface.NORMAL);
		// A grid_position of 10 highlights nothing; any other value highlights the cell at that
		// position, so 2 makes the third cell bold with t1 and t2 shown. Other cells are reset to
		// GONE because recycled views can still carry an earlier highlight.
		if (Values.grid_position != 10) {
			if (Values.grid_position == position) {
				holder.t1.setVisibility(View.VISIBLE);
				holder.t2.setVisibility(View.VISIBLE);
				holder.tv.setTypeface(null, Typeface.BOLD);
			} else {
				holder.t1.setVisibility(View.GONE);
				holder.t2.setVisibility(View.GONE);
			}
		} else {
			holder.t1.setVisibility(View.GONE);
			holder.t2.setVisibility(View.GONE);
		}
		// centerCrop needs the resize, so the image is decoded and cropped to 100 by 100; on
		// failure the no_image drawable is shown.
		Picasso.with(c).load(imageList.get(position).getDir_image()).error(R.drawable.no_image).centerCrop()
				.resize(100, 100).into(holder.im, new ImageLoadedCallback(progressBar) {
					@Override
					public void onError() {
						super.onError();
						// This progressBar is the field inherited from ImageLoadedCallback, so it
						// stays bound to this cell even after the adapter's own progressBar field
						// is reassigned for another cell.
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onSuccess() {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}

				});

		return convertView;
	}

	private class ImageLoadedCallback implements Callback {
		ProgressBar progressBar;

		public ImageLoadedCallback(ProgressBar progBar) {
			progressBar = progBar;

		}

		@Override
		public void onSuccess() {
		}

		@Override
		public void onError() {
		}
	};

	static class ViewHolder {
		TextView tv;
		ImageView im;
		TextView t1;
		TextView t2;

	}

}
