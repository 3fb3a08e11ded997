/*
 * The constructor at once queries all external video paths, newest first, on a new thread. It then
 * hands the list to the activity's updateUI with flag 2 on the UI thread.
 */
package com.ixnelor.jh.salesperson.method;

import android.provider.MediaStore;

import com.ixnelor.jh.salesperson.BaseActivity;
import com.ixnelor.jh.salesperson.utils.FileUtils;

import java.util.List;

public class ChannelVideoUI {

	public ChannelVideoUI(final BaseActivity activity) {
		new Thread(() -> {
			List<String> list = FileUtils.queryMedia(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			activity.runOnUiThread(() -> activity.updateUI(list, 2));
		}).start();
	}
}
