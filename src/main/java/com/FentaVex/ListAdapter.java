/*
 * Adapter for a fixed number of frame thumbnails. Position and id are both the index, and each
 * view is an ImageView whose drawable is looked up by name at run time.
 */
package com.FentaVex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The frame strip's items: item N shows the drawable big_frame_<N+1>.
 */
public class ListAdapter extends BaseAdapter {
	private final Context context;
	private final int count;

	public ListAdapter(Context context, int count) {
		this.context = context;
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// getIdentifier returns 0 when no drawable has that name; position 2 looks up big_frame_3.
		image.setImageResource(context.getResources().getIdentifier("big_frame_" + (position + 1), "drawable",
				context.getPackageName()));
		return image;
	}
}
