/*
 * Applies a Camera translation of mDepthZ along Z with no rotation, and returns a filtered copy of
 * the input drawn through the resulting perspective matrix.
 */
package com.talberel.fotolab.effects;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;

public class DepthEffect implements InitialEffects {
	/** How deep or how shallow to look in 3D space */
	float mDepthZ = 310;
	
	@Override
	public Bitmap transform(Bitmap in) {
		Matrix matrix = new Matrix();

		Camera c = new Camera();

		c.save();
		c.translate(0.0f, 0.0f, mDepthZ);
		c.getMatrix(matrix);
		c.restore();

		Bitmap bmap = Bitmap.createBitmap(in, 0, 0, in.getWidth(),
				in.getHeight(), matrix, true);

		return bmap;
	}

}
