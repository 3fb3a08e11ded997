/*
 * SurfaceView that can be inflated from layout XML through the two-argument constructor;
 * getSurfaceHolder returns the same holder as getHolder.
 */
package com.ixnelor.jh.salesperson.org.yanzi.camera.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView {

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SurfaceHolder getSurfaceHolder() {
		return getHolder();
	}
}
