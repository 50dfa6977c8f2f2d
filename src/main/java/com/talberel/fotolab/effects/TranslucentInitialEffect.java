/*
 * Keeps the colours and multiplies alpha by 0.5 in one draw through GrayScaleInitialEffect.draw,
 * so an opaque pixel comes out about half opaque.
 */
package com.talberel.fotolab.effects;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Halves the alpha, so the image becomes half see-through.
 */
public class TranslucentInitialEffect implements InitialEffects {
	float alpha = 0.5f;

	@Override
	public Bitmap transform(Bitmap in) {
		ColorMatrix cm = new ColorMatrix();
		cm.setScale(1, 1, 1, alpha);

		return GrayScaleInitialEffect.draw(in, cm);
	}

}
