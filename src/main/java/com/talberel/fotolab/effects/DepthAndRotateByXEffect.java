/*
 * Tilts a bitmap about the X axis by the shared static deg, after a Camera translation by the
 * constructor's x and y and a depth equal to the image height, for example 480 for a
 * 480-pixel-tall image.
 */
package com.talberel.fotolab.effects;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;

public class DepthAndRotateByXEffect implements InitialEffects {
	float x=0.0f;
	float y=0.0f;
	public static final float MAX_DEG=180f;
	
	/**
	 * Static, so a change to deg affects every instance's next transform.
	 */
	public static float deg=45;

	public DepthAndRotateByXEffect(float startx,float starty)
	{
		x=startx;
		y=starty;
	}
	
	@Override
	public Bitmap transform(Bitmap in) {
		Matrix matrix = new Matrix();

		Camera c = new Camera();

		c.save();
		c.translate(x, y, in.getHeight());
		c.rotateX(deg);
		c.getMatrix(matrix);
		c.restore();

		Bitmap bmap = Bitmap.createBitmap(in, 0, 0, in.getWidth(),
				in.getHeight(), matrix, true);

		return bmap;
	}

}
