/*
 * Names the app's image and video folders under external storage, creates them, and lists media
 * file paths from the media store, newest first.
 */
package com.ixnelor.jh.salesperson.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	public static File getImagePath() {
		return new File(Environment.getExternalStorageDirectory(), "salesperson/image");
	}

	public static File getVideoPath() {
		return new File(Environment.getExternalStorageDirectory(), "salesperson/video");
	}

	/**
	 * mkdirs returns false when a folder already exists, so repeated calls change nothing.
	 */
	public static void createPath() {
		getImagePath().mkdirs();
		getVideoPath().mkdirs();
	}

	public static List<String> queryMedia(Context context, Uri uri) {
		List<String> list = new ArrayList<String>();
		Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
		// A null cursor yields an empty list rather than an exception.
		if (c != null) {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
			c.close();
		}
		return list;
	}
}
