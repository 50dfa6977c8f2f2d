/*
 * Hands the image and its own width and height to PencilSketchEffect and returns the sketch that
 * object builds from the original.
 */
package com.talberel.fotolab.effects;

import android.graphics.Bitmap;

import info.privevan.www.imageprocessing.PencilSketchEffect;

/**
 * The pencil sketch of the sketch screen, at the image's own size.
 */
public class SketchInitialEffect implements InitialEffects {

	@Override
	public Bitmap transform(Bitmap in) {
		return new PencilSketchEffect(in, in.getWidth(), in.getHeight()).getSketchBitmapFromOriginal();
	}

}
