/*
 * Returns screen height divided by width; 1920 over 1080 gives about 1.78.
 */
package com.ixnelor.jh.salesperson.org.yanzi.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

	public static float getScreenRate(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (float) dm.heightPixels / dm.widthPixels;
	}
}
