/*
 * A horizontal-style ProgressBar that follows the finger. On down and move, the finger's x over
 * the view's width becomes the progress, and the listener, if one is set, hears the integer
 * progress in 0..getMax(). The normalized methods convert between 0..1 and that integer range.
 */
package com.talberel.fotolab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that the finger drags.
 */
public class HorizontalSlider extends ProgressBar {

	public interface OnProgressChangeListener {
		void onProgressChanged(View v, int progress);
	}

	private OnProgressChangeListener listener;

	public HorizontalSlider(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public void setOnProgressChangeListener(OnProgressChangeListener l) {
		listener = l;
	}

	/** value 0..1 */
	public void setNormalizedProgress(float value) {
		// The cast truncates, so with max 100 a value of 0.755 gives 75; ProgressBar clamps to
		// 0..max, so a finger left of the bar gives 0.
		setProgress((int) (value * getMax()));
	}

	public float getNormalizedProgress() {
		return getProgress() / (float) getMax();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// The finger's place across the bar is the new progress.
			setNormalizedProgress(event.getX() / getWidth());
			if (listener != null) {
				listener.onProgressChanged(this, getProgress());
			}
			return true;
		}
		// Up and every other action are not consumed.
		return false;
	}
}
