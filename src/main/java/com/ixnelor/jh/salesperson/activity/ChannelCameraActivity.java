/*
 * Full-screen camera screen. In onResume a background thread opens the camera through
 * CameraInterface, and cameraHasOpened then clears the black background and starts the preview on
 * the surface. Two local broadcasts drive the rest: permission denial sets hasPermission to false,
 * which blocks shooting and switching cameras; a saved bitmap fills path and shows the preview
 * overlay. From the overlay, confirm returns path to the caller as RESULT_OK, while cancel or back
 * animates the overlay away and deletes the file at path.
 */
package com.ixnelor.jh.salesperson.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixnelor.jh.salesperson.BaseActivity;
import com.ixnelor.jh.salesperson.R;
import com.ixnelor.jh.salesperson.SApplication;
import com.ixnelor.jh.salesperson.interfaces.OnlyAnimationListener;
import com.ixnelor.jh.salesperson.org.yanzi.camera.CameraInterface;
import com.ixnelor.jh.salesperson.org.yanzi.camera.preview.CameraSurfaceView;
import com.ixnelor.jh.salesperson.org.yanzi.util.DisplayUtil;
import com.ixnelor.jh.salesperson.utils.CommonUtil;
import com.ixnelor.jh.salesperson.utils.ImageManagerFromLocal;

import java.io.File;

public class ChannelCameraActivity extends BaseActivity implements View.OnClickListener, CameraInterface.CamOpenOverCallback {

	private View rl_preview;
	private ImageView iv_preimage;

	private CameraSurfaceView surfaceView;
	private Handler handler;

	/**
	 * Stays -1 until initView fills it from the screen ratio; it is passed to doStartPreview.
	 */
	private float previewRate = -1f;
	/**
	 * Set only by the save-bitmap broadcast and used by both confirm and cancel.
	 */
	private String path;                // 图片的路径

	/**
	 * Starts true and becomes false only on the permission-denial broadcast; it never goes back to
	 * true on this screen.
	 */
	private boolean hasPermission = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_channelcamera);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		rl_preview = findViewById(R.id.rl_preview);
		iv_preimage = findViewById(R.id.iv_preimage);
		surfaceView = findViewById(R.id.preview_view);
		previewRate = DisplayUtil.getScreenRate(this); //默认全屏的比例预览
	}

	private void initData() {
		handler = new Handler();
	}

	private void initListener() {
		findViewById(R.id.v_touch).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// Returning false leaves each touch unconsumed, so it passes on to the views
				// below.
				return false;
			}
		});

		IntentFilter inFilter = new IntentFilter("com.cloister.channel.constant.ACTION_PERMISSION_DENIAL");
		inFilter.addAction("com.cloister.channel.constant.ACTION_SAVE_BITMAP");
		// From API 33 the receiver is registered as not exported, so only broadcasts from inside
		// the app reach it.
		if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, inFilter, RECEIVER_NOT_EXPORTED);
		else registerReceiver(receiver, inFilter);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.cloister.channel.constant.ACTION_PERMISSION_DENIAL".equals(action)) {
				hasPermission = false;
				// A black background stands in for the preview that cannot start.
				surfaceView.setBackgroundColor(Color.BLACK);
			} else if ("com.cloister.channel.constant.ACTION_SAVE_BITMAP".equals(action)) {
				path = intent.getStringExtra("path");
				rl_preview.setVisibility(View.VISIBLE);
				// The saved picture is decoded at the screen size cached in SApplication and shown
				// in the overlay.
				iv_preimage.setImageDrawable(new BitmapDrawable(getResources(), ImageManagerFromLocal.from().getBitmap(path, SApplication.width, SApplication.height)));
			}
		}
	};

	@Override
	protected void onResume() {
		new Thread() {

			@Override
			public void run() {
				try {
					// The camera opens after a 100 ms pause, off the main thread; the result comes
					// back through cameraHasOpened.
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
				CameraInterface.getInstance().doOpenCamera(ChannelCameraActivity.this);
			}
		}.start();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Only this screen's receiver is unregistered here; super.onDestroy unregisters the base
		// class's receiver.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void updateUI(Object obj, int flag) {
		// 101: close this screen
		if (flag == 101) {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		// When CommonUtil.isDoubleClick(400) reports true, the tap is ignored.
		if (CommonUtil.isDoubleClick(400))
			return;

		switch (view.getId()) {
		case R.id.app_title_left_tv:
			onBackPressed();
			break;
		case R.id.iv_camera:
			if (!hasPermission)
				return;
			CameraInterface.getInstance().doTakePicture();
			break;
		case R.id.iv_cancel:
			doCancel();
			break;
		case R.id.iv_sure:
			Intent intent = new Intent();
			// The caller receives the saved file's path in the extra path with RESULT_OK.
			intent.putExtra("path", path);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.iv_pre_camera:
			if (!hasPermission)
				return;
			// Switching cameras is blocked after a permission denial, just like taking a picture.
			CameraInterface.getInstance().switchCamera();
			break;
		}
	}

	private void doCancel() {
		// The overlay is cleared and the file deleted only when the animation ends, so the picture
		// stays visible while it plays.
		Animation animation = AnimationUtils.loadAnimation(ChannelCameraActivity.this, R.anim.scale_center_out2);
		animation.setAnimationListener(new OnlyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				iv_preimage.setImageDrawable(null);
				rl_preview.setVisibility(View.GONE);
				// The file is deleted only when path is non-empty and the file exists.
				if (!CommonUtil.isEmpty(path) && new File(path).exists()) {
					new File(path).delete();
				}
			}
		});
		rl_preview.startAnimation(animation);
	}

	@Override
	public void onBackPressed() {
		// While the overlay shows, back cancels the picture instead of leaving the screen.
		if (rl_preview.getVisibility() == View.VISIBLE) {
			doCancel();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation must be set after super.finish to apply to this close.
		overridePendingTransition(0, R.anim.push_bottom_out);
	}

	@Override
	public void cameraHasOpened() {
		// This callback may come from the camera-opening thread, so the background change is
		// posted to the handler made on the main thread in initData.
		handler.post(new Runnable() {
			@Override
			public void run() {
				surfaceView.setBackgroundColor(Color.TRANSPARENT);
			}
		});
		// The preview starts on the surface's holder using the screen ratio found in initView.
		SurfaceHolder holder = surfaceView.getSurfaceHolder();
		CameraInterface.getInstance().doStartPreview(holder, previewRate);
	}

	@Override
	public Object getValue(int code) {
		return null;
	}
}
