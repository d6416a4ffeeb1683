/*
 * Configures a TransitionOpenAnimator from a target and start y, passing false.
 */
package com.prinorel.quando.view.anim;

import android.view.View;

public class ActionButtonAnimator extends TransitionOpenAnimator{

	public ActionButtonAnimator(View target, int yFrom) {
		super(target, yFrom, false);
	}

}
