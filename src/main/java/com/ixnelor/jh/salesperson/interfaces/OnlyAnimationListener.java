/*
 * Supplies empty start and repeat callbacks, so subclasses need only implement onAnimationEnd.
 */
package com.ixnelor.jh.salesperson.interfaces;

import android.view.animation.Animation;

public abstract class OnlyAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}
}
