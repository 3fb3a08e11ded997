/*
 * Grid adapter over video file paths that puts a fixed "Record" cell before the list, so position
 * 0 maps to no path and position n to list element n-1. Each cell's view tag carries its path, or
 * null for the Record cell, and one shared click handler routes by that tag. The Record cell, and
 * in select mode any video cell, call into the hosting context, which must implement
 * IImageListener. Otherwise a video click is forwarded to the optional listener.
 */
package com.ixnelor.jh.salesperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelor.jh.salesperson.R;
import com.ixnelor.jh.salesperson.interfaces.IImageListener;
import com.ixnelor.jh.salesperson.utils.ImageManagerFromVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter implements View.OnClickListener {

	private final Context context;
	private View.OnClickListener listener;
	private boolean isSelect;
	private List<String> list = new ArrayList<String>();

	public VideoAdapter(Context context) {
		this.context = context;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setList(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra slot is the Record cell, so an empty list still shows one cell.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false);
		}
		ImageView thumb = convertView.findViewById(R.id.iv_thumb);
		TextView name = convertView.findViewById(R.id.tv_name);
		String path = (String) getItem(position);
		if (path == null) {
			// Clearing the image tag makes any pending thumbnail for this recycled view fail its
			// tag check, so no video frame lands on the Record cell.
			thumb.setTag(null);
			thumb.setImageBitmap(null);
			thumb.setBackgroundColor(0xFFC62828);
			name.setText("Record");
		} else {
			thumb.setBackgroundColor(0xFF9E9E9E);
			name.setText(new File(path).getName());
			ImageManagerFromVideo.from().displayThumbnail(thumb, path);
		}
		// The click handler reads this tag rather than a position.
		convertView.setTag(path);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		String path = (String) v.getTag();
		if (path == null) {
			((IImageListener) context).getImageDir();
		} else if (isSelect) {
			((IImageListener) context).setCameraImagePath(path);
		} else if (listener != null) {
			listener.onClick(v);
		}
	}
}
