/*
 * A surface view that hands its work to one ImageViewRenderThread. The surface callbacks start the
 * thread, pass it the surface size and stop it. Opening, saving and seekbar releases are forwarded
 * to it. When the surface returns after the thread has ended, a new thread built from the old one
 * replaces the field, so getRenderThread must be asked again.
 */
package info.privevan.www.picfun;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

/**
 * Surface view that shows the pencil sketch; its render thread does the work.
 */
public class ImageView extends SurfaceView implements SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener {

	/** The thread that draws the sketch */
	private ImageViewRenderThread thread;

	public ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		// create thread only; it's started in surfaceCreated()
		thread = new ImageViewRenderThread(holder, context);
		thread.setResources(context.getResources());
	}

	public ImageViewRenderThread getRenderThread() {
		return thread;
	}

	public void setActivity(Activity activity) {
		thread.setActivity(activity);
	}

	public void openImage(String path, int radius) {
		thread.openImage(path, radius);
	}

	public void save(boolean share) {
		thread.save(share);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// A thread that is neither new nor ended is still alive and is left alone.
		if (thread.getState() == Thread.State.NEW) {
			thread.setRunning(true);
			thread.start();
		} else if (thread.getState() == Thread.State.TERMINATED) {
			// a finished thread cannot be started again
			thread = new ImageViewRenderThread(thread);
			thread.setRunning(true);
			thread.start();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		thread.setSurfaceSize(width, height);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// tell the thread to shut down and wait for it to finish
		boolean retry = true;
		// Running is cleared before the join, because join returns only once the thread's run
		// method has ended.
		thread.setRunning(false);
		// Join is repeated after an interruption, so this method returns only after the thread has
		// ended.
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
	}

	/**
	 * Dragging does nothing; only the release below redraws.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/** The sketch is redone with the radius where the user let go. */
	public void onStopTrackingTouch(SeekBar seekBar) {
		thread.updateImage(seekBar.getProgress());
	}
}
