/*
 * Greys the image and multiplies each colour channel by the tint's channel over 255, keeping
 * alpha, in a single draw through GrayScaleInitialEffect.draw.
 */
package com.talberel.fotolab.effects;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

/**
 * Turns the image grey, then tints it with one colour.
 */
public class TintInitialEffect implements InitialEffects {
	/** The colour of the tint, sepia-like */
	int tint = Color.rgb(255, 210, 150);

	@Override
	public Bitmap transform(Bitmap in) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrix tintMatrix = new ColorMatrix();
		tintMatrix.setScale(Color.red(tint) / 255f, Color.green(tint) / 255f, Color.blue(tint) / 255f, 1);
		// postConcat applies the tint after the greying, so a white pixel comes out as 255, 210,
		// 150.
		cm.postConcat(tintMatrix);

		return GrayScaleInitialEffect.draw(in, cm);
	}

}
