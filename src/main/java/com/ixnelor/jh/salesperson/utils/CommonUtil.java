/*
 * Small helpers: a network check, an OK/cancel dialog, double-click detection and an empty-string
 * test. Only the last-click time is shared state.
 */
package com.ixnelor.jh.salesperson.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixnelor.jh.salesperson.SApplication;

public class CommonUtil {

	private static long lastClick;

	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) SApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static AlertDialog getDialog(Context context, int msgId, DialogInterface.OnClickListener okListener) {
		return new AlertDialog.Builder(context).setMessage(msgId)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Compares with the previous call from any caller, then records this call. With ms 500, calls
	 * at 1000 and 1300 ms make the second one a double click. The very first call counts as double
	 * only if the device has been up for less than ms.
	 */
	public static boolean isDoubleClick(long ms) {
		long now = SystemClock.elapsedRealtime();
		boolean isDouble = now - lastClick < ms;
		lastClick = now;
		return isDouble;
	}

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}
}
