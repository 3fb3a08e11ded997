/*
 * Process-wide singleton around the legacy Camera API. It opens a camera by index, starts a
 * preview sized to a wanted aspect ratio, saves captured JPEGs and cycles between cameras.
 * Outcomes go out as app-wide broadcasts rather than return values: one action when no camera
 * opens, another carrying the saved file's "path". doOpenCamera must succeed before doStartPreview
 * or doTakePicture, which use the camera with no null check. switchCamera reuses the holder and
 * rate that doStartPreview stored to restart the preview on the next camera.
 */
package com.ixnelor.jh.salesperson.org.yanzi.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.ixnelor.jh.salesperson.SApplication;
import com.ixnelor.jh.salesperson.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraInterface {

	public interface CamOpenOverCallback {
		void cameraHasOpened();
	}

	private static CameraInterface instance;
	private Camera mCamera;
	/**
	 * Index of the camera to open; it starts at 0 and only switchCamera changes it.
	 */
	private int cameraId;
	private SurfaceHolder holder;
	private float previewRate;

	public static synchronized CameraInterface getInstance() {
		if (instance == null) {
			instance = new CameraInterface();
		}
		return instance;
	}

	public void doOpenCamera(CamOpenOverCallback callback) {
		if (open()) {
			callback.cameraHasOpened();
		}
	}

	private boolean open() {
		// Releasing first means a reopen never finds the device still held by this object.
		if (mCamera != null) {
			mCamera.release();
		}
		try {
			// An index past the camera count and an open that throws both end as null and trigger
			// the denial broadcast.
			mCamera = cameraId < Camera.getNumberOfCameras() ? Camera.open(cameraId) : null;
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera == null) {
			send("com.cloister.channel.constant.ACTION_PERMISSION_DENIAL", null);
		}
		return mCamera != null;
	}

	public void doStartPreview(SurfaceHolder holder, float rate) {
		this.holder = holder;
		previewRate = rate;
		Camera.Parameters params = mCamera.getParameters();
		Camera.Size best = null;
		for (Camera.Size s : params.getSupportedPreviewSizes()) {
			// Picks the supported size whose width/height ratio is nearest to rate; with rate
			// 1.78, 1920x1080 (1.78) beats 640x480 (1.33). On a tie the earlier size is kept.
			if (best == null || Math.abs((float) s.width / s.height - rate) < Math.abs((float) best.width / best.height - rate)) {
				best = s;
			}
		}
		// With no supported sizes the camera keeps its default preview size.
		if (best != null) {
			params.setPreviewSize(best.width, best.height);
			mCamera.setParameters(params);
		}
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void doTakePicture() {
		// The JPEG callback runs after capture, when the preview has stopped. The preview restarts
		// only after a successful write, and a failed write sends no broadcast.
		mCamera.takePicture(null, null, (data, camera) -> {
			File file = new File(FileUtils.getImagePath(), System.currentTimeMillis() + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(data);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			camera.startPreview();
			send("com.cloister.channel.constant.ACTION_SAVE_BITMAP", file.getPath());
		});
	}

	public void switchCamera() {
		// Wraps around: with two cameras, 0 goes to 1 and 1 back to 0. The max(1, ...) guard
		// avoids a division by zero when no camera exists, leaving the index at 0.
		cameraId = (cameraId + 1) % Math.max(1, Camera.getNumberOfCameras());
		if (open()) {
			doStartPreview(holder, previewRate);
		}
	}

	private void send(String action, String path) {
		// Sent through the application context so receivers anywhere in the app get it; path is
		// null for the denial action.
		SApplication.getInstance().sendBroadcast(new Intent(action).putExtra("path", path));
	}
}
