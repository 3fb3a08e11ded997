/*
 * Robolectric tests of the photo flow through ChannelCameraActivity: taking, discarding, switching
 * cameras and confirming a picture, with the result handed back to ImgSelectActivity. A second
 * test covers a device with no camera. Capture and saving finish asynchronously, so each step
 * waits on visible state, such as the preview background color or the preview panel's visibility.
 * It does so by running the main looper until that state holds.
 */
package com.ixnelor.jh.salesperson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.View;

import com.ixnelor.jh.salesperson.activity.ChannelCameraActivity;
import com.ixnelor.jh.salesperson.imgselect.imgloader.ImgSelectActivity;
import com.ixnelor.jh.salesperson.utils.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	// Robolectric's clock restarts with each test
	private static void click(Activity activity, int id) throws Exception {
		// Zeroing the static last-click time and then advancing the clock 500 ms means each tap is
		// judged against that gap rather than against the previous tap.
		Field lastClick = CommonUtil.class.getDeclaredField("lastClick");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
		SystemClock.sleep(500);
		activity.findViewById(id).performClick();
	}

	private static int previewColor(Activity camera) {
		ColorDrawable background = (ColorDrawable) camera.findViewById(R.id.preview_view).getBackground();
		// -1 marks a view with no background, which matches neither awaited color.
		return background == null ? -1 : background.getColor();
	}

	@Test
	public void takeCancelSwitchTakeAndConfirm() throws Exception {
		// Two registered cameras let the switch move from index 0 to index 1.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		ImgSelectActivity picker = Start.open(ImgSelectActivity.class, null);
		picker.findViewById(R.id.tv_camera).performClick();
		Intent request = shadowOf(picker).getNextStartedActivity();
		Activity camera = Start.open(ChannelCameraActivity.class, request);
		View preview = camera.findViewById(R.id.rl_preview);
		// Waits until the preview view's background turns transparent before any tap.
		Start.runUntil(() -> previewColor(camera) == Color.TRANSPARENT);

		click(camera, R.id.iv_camera);
		Start.runUntil(() -> preview.getVisibility() == View.VISIBLE);
		// The first listed file in the image folder is taken as the shot that cancel must delete.
		File first = FileUtils.getImagePath().listFiles()[0];
		click(camera, R.id.iv_cancel);
		Start.runUntil(() -> preview.getVisibility() == View.GONE);
		assertFalse(first.exists());

		// Switching reopens on the next index, so the last opened id becomes 1.
		click(camera, R.id.iv_pre_camera);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		click(camera, R.id.iv_camera);
		Start.runUntil(() -> preview.getVisibility() == View.VISIBLE);
		click(camera, R.id.iv_sure);
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		String path = shadowOf(camera).getResultIntent().getStringExtra("path");
		assertTrue(new File(path).exists());
		// Feeding the camera result to the picker shows that one confirmed photo becomes the
		// picker's whole result list.
		shadowOf(picker).receiveResult(request, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
		assertEquals(Collections.singletonList(path), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_Img_List"));
	}

	@Test
	public void cameraThatCannotOpenShowsBlackAndIgnoresShutter() throws Exception {
		ShadowCamera.clearCameraInfo();
		Activity camera = Start.open(ChannelCameraActivity.class, null);
		// With no cameras registered the preview turns black; neither shutter nor switch may then
		// show the panel or write a file.
		Start.runUntil(() -> previewColor(camera) == Color.BLACK);
		click(camera, R.id.iv_camera);
		click(camera, R.id.iv_pre_camera);
		Start.idle();
		assertEquals(View.GONE, camera.findViewById(R.id.rl_preview).getVisibility());
		assertEquals(0, FileUtils.getImagePath().list().length);
	}
}
