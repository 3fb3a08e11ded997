/*
 * Lets the user pick gallery images up to a limit, or take a new photo, and returns the paths as
 * the "select_Img_List" string-list extra. The grid lists every external image path, newest first.
 * The selected list keeps pick order, and each picked cell shows its 1-based number on a green
 * background. The camera control opens ChannelCameraActivity; when that returns RESULT_OK, its
 * single "path" becomes the whole result and the grid selection is ignored. Any other clicked view
 * finishes with the current selection.
 */
package com.ixnelor.jh.salesperson.imgselect.imgloader;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelor.jh.salesperson.BaseActivity;
import com.ixnelor.jh.salesperson.R;
import com.ixnelor.jh.salesperson.activity.ChannelCameraActivity;
import com.ixnelor.jh.salesperson.utils.FileUtils;
import com.ixnelor.jh.salesperson.utils.ImageManagerFromLocal;

import java.util.ArrayList;

public class ImgSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Order matters here: a path's index plus one is the number drawn on its cell.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private int max;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_img_select);
		// The limit is 9 when the caller gives none.
		max = getIntent().getIntExtra("is_select_num", 9);
		adapter = new ArrayAdapter<String>(this, 0, FileUtils.queryMedia(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = LayoutInflater.from(ImgSelectActivity.this).inflate(R.layout.item_grid, parent, false);
				}
				String path = getItem(position);
				// The index is -1 for an unselected path; the second pick has index 1 and shows
				// "2".
				int index = selected.indexOf(path);
				((ImageView) view.findViewById(R.id.iv_thumb)).setImageBitmap(ImageManagerFromLocal.from().getBitmap(path, 200, 200));
				((TextView) view.findViewById(R.id.tv_name)).setText(index < 0 ? "" : String.valueOf(index + 1));
				view.setBackgroundColor(index < 0 ? 0 : 0xFF2E7D32);
				return view;
			}
		};
		GridView grid = findViewById(R.id.gridview);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = adapter.getItem(position);
		// A tap on a selected path removes it; otherwise the path is added only while under the
		// limit. With max 2, a third tap on a new image does nothing. A removal shifts the numbers
		// of later picks down by one.
		if (!selected.remove(path) && selected.size() < max) {
			selected.add(path);
		}
		// Every cell is redrawn because a removal can renumber other cells.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_camera) {
			startActivityForResult(new Intent(this, ChannelCameraActivity.class), 1);
		} else {
			done(selected);
		}
	}

	private void done(ArrayList<String> list) {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_Img_List", list));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera leaves the picker open with its selection kept.
		if (resultCode == RESULT_OK) {
			ArrayList<String> list = new ArrayList<String>();
			list.add(data.getStringExtra("path"));
			done(list);
		}
	}

	@Override
	public void updateUI(Object obj, int flag) {}

	@Override
	public Object getValue(int code) {
		return null;
	}
}
