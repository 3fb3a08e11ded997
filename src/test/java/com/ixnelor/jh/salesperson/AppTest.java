/*
 * Robolectric tests of app start-up, the forced-logout broadcast and the offline toast. Start-up
 * is checked for a known screen width, both media folders, a 30-second write timeout and the first
 * page loaded in the web view. It also checks for a push-service resume log entry and for the
 * permissions requested, in that order.
 */
package com.ixnelor.jh.salesperson;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ixnelor.jh.salesperson.activity.ChannelCameraActivity;
import com.ixnelor.jh.salesperson.utils.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void startSetsUpAppAndOpensSalesPage() throws Exception {
		Activity activity = Start.launch();
		assertTrue(activity.getApplication() instanceof SApplication && SApplication.width > 0);
		assertTrue(FileUtils.getImagePath().isDirectory() && FileUtils.getVideoPath().isDirectory());
		assertEquals(30000, OkHttpUtils.getInstance().getOkHttpClient().writeTimeoutMillis());
		assertEquals("http://portal.example/sales/main.html", shadowOf(Start.webView(activity)).getLastLoadedUrl());
		// The log for that tag must show the push service was resumed during start-up.
		assertTrue(ShadowLog.getLogsForTag("JPushInterface").toString().contains("resumePush"));
		// Both the set and the order of requested permissions must match exactly.
		assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO, CALL_PHONE),
				Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
	}

	@Test
	public void otherLoginClosesOpenScreens() {
		Activity camera = Start.open(ChannelCameraActivity.class, null);
		// Any open screen, here the camera, must finish on this broadcast once the main looper
		// delivers it.
		camera.sendBroadcast(new Intent("com.cloister.channel.constant.ACTION_OTHER_LOGIN"));
		Start.idle();
		assertTrue(camera.isFinishing());
	}

	@Test
	public void serverErrorWithoutNetworkSaysSo() {
		// With no active network, the server-error toast must read as a no-network message
		// instead.
		shadowOf(SApplication.getInstance().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		SApplication.showToast(R.string.toast_server_exception);
		Start.idle();
		assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
	}
}
