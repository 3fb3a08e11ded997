// Stand-in for the JPush SDK: no push service is reached here; each call is only logged.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
		Log.i("JPushInterface", "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.i("JPushInterface", "init");
	}

	public static void resumePush(Context context) {
		Log.i("JPushInterface", "resumePush");
	}

	public static void stopPush(Context context) {
		Log.i("JPushInterface", "stopPush");
	}

	public static void setAlias(Context context, int sequence, String alias) {
		Log.i("JPushInterface", "setAlias " + sequence + " " + alias);
	}
}
