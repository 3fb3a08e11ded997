/*
 * Makes video thumbnails one at a time on a background thread and sets them on image views from
 * the main thread.
 */
package com.ixnelor.jh.salesperson.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageManagerFromVideo {

	private static final ImageManagerFromVideo instance = new ImageManagerFromVideo();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public static ImageManagerFromVideo from() {
		return instance;
	}

	public void displayThumbnail(ImageView view, String path) {
		// The tag records the latest path asked for this view. If the view is recycled for another
		// path or cleared, the check below discards the older result.
		view.setTag(path);
		view.setImageBitmap(null);
		executor.execute(() -> {
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
			handler.post(() -> {
				if (path.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			});
		});
	}

	public void stop() {
		// Cancels queued and running thumbnail work and swaps in a fresh executor so later calls
		// still run.
		executor.shutdownNow();
		executor = Executors.newSingleThreadExecutor();
	}
}
