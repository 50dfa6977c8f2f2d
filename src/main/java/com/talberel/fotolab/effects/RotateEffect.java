/*
 * Rotates by the static deg with a Matrix passed to Bitmap.createBitmap, which sizes the result to
 * the rotated bounds: at 90 degrees a 200x100 image becomes 100x200.
 */
package com.talberel.fotolab.effects;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns the image by the shared static deg; the size follows the turned bounds.
 */
public class RotateEffect implements InitialEffects {
	/**
	 * 0..180, set by the rotation slider; a quarter turn until it moves.
	 */
	public static float deg = 90;

	@Override
	public Bitmap transform(Bitmap in) {
		Matrix matrix = new Matrix();
		matrix.postRotate(deg);

		Bitmap bmap = Bitmap.createBitmap(in, 0, 0, in.getWidth(),
				in.getHeight(), matrix, true);

		return bmap;
	}

}
