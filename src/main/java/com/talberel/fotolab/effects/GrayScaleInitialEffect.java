/*
 * Converts a bitmap by drawing it once through a colour matrix onto a new bitmap of the same size,
 * leaving the input as it was. The saturation is static, so one value holds for every instance.
 * The package-level draw is shared with the tint and translucent effects.
 */
package com.talberel.fotolab.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Draws the image through a saturation matrix; saturation 0 turns it fully grey.
 */
public class GrayScaleInitialEffect implements InitialEffects {
	/** 0 is grey, 1 keeps the colours */
	public static float saturation = 0;

	@Override
	public Bitmap transform(Bitmap in) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(saturation);
		return draw(in, cm);
	}

	/**
	 * Draws in on a new bitmap of the same size through the colour matrix.
	 */
	static Bitmap draw(Bitmap in, ColorMatrix cm) {
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));

		// Always ARGB_8888, whatever the input's config, so the alpha channel survives the draw.
		Bitmap bmap = Bitmap.createBitmap(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmap);
		c.drawBitmap(in, 0, 0, paint);

		return bmap;
	}

}
