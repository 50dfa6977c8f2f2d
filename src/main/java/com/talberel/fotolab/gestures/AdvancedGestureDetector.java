/*
 * Turns a single tap-up, or a down event with two pointers, into a toggleMode call on the
 * EffectActivity given to init; flings are never consumed.
 */
package com.talberel.fotolab.gestures;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.talberel.fotolab.EffectActivity;

public class AdvancedGestureDetector extends GestureDetector.SimpleOnGestureListener {
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * init must run before any touch reaches this listener, because the field starts null and both
	 * handlers call it.
	 */
	EffectActivity mActivity=null;
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		System.out.println("Single Tap Up touch detected");
		mActivity.toggleMode();
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		boolean retVal=false;
		
		// Only exactly two pointers are consumed here; any other count falls back to the
		// superclass, which returns false.
		switch(e.getPointerCount())
		{
		case 2:
			System.out.println("2 touch detected");
			mActivity.toggleMode();
			retVal=true;
			break;
		default:
			retVal=super.onDown(e);
			break;
		}
		
		return retVal;
	}

	public void init(EffectActivity activity)
	{
		mActivity=activity;
	}
}
