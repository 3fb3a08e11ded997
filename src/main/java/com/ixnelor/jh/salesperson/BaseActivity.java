/*
 * Base class for the app's screens that wires each activity into the app. onCreate creates a
 * main-thread Handler, takes the SApplication instance and the screen size, and registers a
 * receiver that closes the screen when the other-login broadcast arrives. onDestroy unregisters
 * that receiver, so subclasses must call through to both super methods. The image-listener methods
 * are empty defaults for subclasses to override, and startActivity adds a slide-in animation only
 * when a subclass returns true from isStartActivityUseAnima.
 */
package com.ixnelor.jh.salesperson;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.ixnelor.jh.salesperson.interfaces.IImageListener;
import com.ixnelor.jh.salesperson.interfaces.IUpdateUIListener;

public abstract class BaseActivity extends Activity implements IUpdateUIListener, IImageListener {

	private String TAG = "BaseActivity";

	public WindowManager wm;
	public int screenHeight, screenWidth;
	protected Handler mHandler;
	protected SApplication application = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		// The tag becomes the concrete subclass's class name, so each screen gets its own tag.
		TAG = getComponentName().getClassName();
		application = (SApplication)getApplication();
		
		// Registered here and unregistered in onDestroy, so the receiver lives only as long as the
		// activity.
		IntentFilter filter = new IntentFilter("com.cloister.channel.constant.ACTION_OTHER_LOGIN");
		registerReceiver(otherLoginReceiver, filter);
		
		wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
    protected void onStart() {
		super.onStart();
	}

	BroadcastReceiver otherLoginReceiver = new  BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.cloister.channel.constant.ACTION_OTHER_LOGIN".equals(intent.getAction())){
				// Each open screen registers its own receiver, so one broadcast finishes every
				// live subclass at once.
				finish();
			}
		}
	};
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if(isStartActivityUseAnima()) {
			// overridePendingTransition runs after super.startActivity so the slide applies to the
			// transition that call starts.
			overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
		}
	}
	
	/**
	 * Hook for subclasses; the base returns false, so the default launch has no custom animation.
	 */
	protected boolean isStartActivityUseAnima() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, which matches the registration in onCreate.
		unregisterReceiver(otherLoginReceiver);
		super.onDestroy();
	}

	@Override
	public void setCameraImagePath(String path) {}

	@Override
	public void removePath(String path, int position) {}

	@Override
	public void selectImage(int actionType) {}

	@Override
	public String getImageDir() {
		// The base gives no image directory; subclasses override this to supply one.
		return null;
	}
}
