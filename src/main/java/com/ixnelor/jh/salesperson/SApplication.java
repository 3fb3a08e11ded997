/*
 * Application class that keeps itself in a static field, so getInstance works anywhere once
 * onCreate has run. onCreate caches the screen size, creates storage paths through FileUtils, sets
 * 30-second OkHttp timeouts, starts JPush, and opens the private channel_info preferences.
 * setKeyValue, getValue and delValue read and write those preferences through the shared sp and et
 * fields. The toast helpers use getInstance as their context, and showToast posts to the handler
 * made in onCreate.
 */
package com.ixnelor.jh.salesperson;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ixnelor.jh.salesperson.utils.CommonUtil;
import com.ixnelor.jh.salesperson.utils.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

public class SApplication extends Application {

	private Handler mHandler;
	private static SApplication context;
	private static OkHttpUtils okHttpUtils;
	private long timeOut = 10000;

	public static int width, height;
	
	public static SharedPreferences sp;
	private SharedPreferences.Editor et;
	public static final String XML_CHANNEL = "channel_info";

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler();
		// Assigned first so that getInstance already returns this object while init and the SDK
		// setup run.
		context = this;
		init();
		initOkHttp();
		
		//初始化极光接口
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        
        // sp and et are set at the end of onCreate, so the key-value methods work only after that.
        sp = getSharedPreferences(XML_CHANNEL, MODE_PRIVATE);
		et = sp.edit();
	}
	
	/**
	 * 设置键值
	 * @param key
	 * @param value
	 */
	public void setKeyValue(String key ,String value){
		et.putString(key, value);
		// commit writes synchronously on the caller's thread before returning.
		et.commit();
	}
	
	/**
	 * 获取键
	 * @param key
	 * @return
	 */
	public String getValue(String key){
		// A key that was never set returns an empty string rather than null.
		return sp.getString(key, "");
	}
	
	/**
	 * 删除键
	 * @param key
	 */
	public void delValue(String key){
		// Deleting stores an empty string instead of removing the key, so getValue then returns ""
		// just as for a missing key.
		et.putString(key, "");
		et.commit();
	}

	/**
	 * 初始化
	 */
	private void init(){
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		// The screen size is kept in the static width and height for the rest of the app.
		FileUtils.createPath();
	}

	/**
	 *	显示吐丝
	 * @param resId
	 */
	public static void showToast(final Object resId){
		// Posting to the handler made in onCreate shows the toast on the main thread, so callers
		// on any thread can use this.
		getInstance().mHandler.post(new Runnable() {

			@Override
			public void run() {
				if(resId instanceof Integer){
					int id = R.string.toast_server_exception;
					// When the server-error string id comes in while CommonUtil reports no
					// network, the network-error message is shown in its place.
					if(id == Integer.parseInt(resId.toString())){
						if(!CommonUtil.isNetworkConnected()){
							Toast.makeText(SApplication.getInstance(), R.string.toast_network_exception, Toast.LENGTH_SHORT).show();
							return;
						}
					}
					try {
						// Any other Integer is shown as a string resource id; a bad id is caught
						// and only logged.
						Toast.makeText(SApplication.getInstance(), Integer.parseInt(resId.toString()), Toast.LENGTH_SHORT).show();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
				}else if(resId instanceof String){
					// Strings are shown as they are; any other type shows nothing.
					Toast.makeText(SApplication.getInstance(), resId.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 显示消息通知
	 * @param resId
	 */
	public static void showMsgToast(Integer resId){
		// Unlike showToast, both overloads of showMsgToast build the toast on the caller's thread
		// without posting to the handler.
		Toast.makeText(getInstance(), SApplication.getInstance().getResources().getString(resId),Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示消息通知
	 * @param msg
	 */
	public static void showMsgToast(String msg){
		Toast.makeText(getInstance(), msg,Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取实例
	 * @return
	 */
	public static SApplication getInstance(){
		return context;
	}

	/**
	 * 初始化okhttp实例
	 */
	private void initOkHttp(){
		// The three timeouts are set on the shared OkHttpUtils instance, so they apply to requests
		// made through it.
		okHttpUtils = OkHttpUtils.getInstance();
		okHttpUtils.setConnectTimeout(30, TimeUnit.SECONDS);
		okHttpUtils.setReadTimeout(30, TimeUnit.SECONDS);
		okHttpUtils.setWriteTimeout(30, TimeUnit.SECONDS);
	}

}
