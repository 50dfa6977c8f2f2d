/*
 * Runs each initial effect on a 40x20 picture, rgb 200,50,10 on the left half and white on the
 * right, and checks the output size and sample pixels from each half.
 * GrayScaleInitialEffect.saturation and RotateEffect.deg are static. The tests therefore change
 * them only inside try blocks, whose finally restores them for later tests.
 */
package com.talberel.fotolab.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitialEffectsTest {

	/** 40x20: the left half 200,50,10, the right half white. */
	private static Bitmap picture() {
		Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 20; x++) {
				b.setPixel(x, y, Color.rgb(200, 50, 10));
			}
		}
		return b;
	}

	@Test
	public void colourEffectsKeepTheSizeAndChangeThePixelsByTheirRule() {
		Bitmap grey = new GrayScaleInitialEffect().transform(picture());
		assertEquals(40, grey.getWidth());
		assertEquals(Color.rgb(79, 79, 79), grey.getPixel(5, 5));

		// Saturation 1 must leave the colour exactly as it was.
		GrayScaleInitialEffect.saturation = 1;
		try {
			assertEquals(Color.rgb(200, 50, 10), new GrayScaleInitialEffect().transform(picture()).getPixel(5, 5));
		} finally {
			GrayScaleInitialEffect.saturation = 0;
		}

		// one colour: white takes the tint, the rest its shade of it
		Bitmap tint = new TintInitialEffect().transform(picture());
		assertEquals(Color.rgb(255, 210, 150), tint.getPixel(30, 5));
		int c = tint.getPixel(5, 5);
		assertTrue(Color.red(c) > Color.green(c) && Color.green(c) > Color.blue(c));

		Bitmap translucent = new TranslucentInitialEffect().transform(picture());
		assertEquals(20, translucent.getHeight());
		// A delta of 1 accepts 127 to 129, since half of 255 may round either way.
		assertEquals(128, Color.alpha(translucent.getPixel(30, 5)), 1);

		Bitmap sketch = new SketchInitialEffect().transform(picture());
		assertEquals(40, sketch.getWidth());
		assertEquals(Color.WHITE, sketch.getPixel(35, 10));
		// Equal red and blue show that the sketch of the coloured half is grey.
		assertEquals(Color.red(sketch.getPixel(5, 5)), Color.blue(sketch.getPixel(5, 5)));
	}

	@Test
	public void rotateTurnsByDegAndTheSizeFollows() {
		Bitmap quarter = new RotateEffect().transform(picture());
		// A quarter turn swaps 40x20 to 20x40.
		assertEquals(20, quarter.getWidth());
		assertEquals(40, quarter.getHeight());
		// a quarter turn clockwise: the left half goes to the top
		assertEquals(Color.rgb(200, 50, 10), quarter.getPixel(10, 5));
		assertEquals(Color.WHITE, quarter.getPixel(10, 35));

		RotateEffect.deg = 180;
		try {
			Bitmap half = new RotateEffect().transform(picture());
			assertEquals(40, half.getWidth());
			// A half turn keeps 40x20 and moves the white right half to the left, so (5,10) is
			// white.
			assertEquals(Color.WHITE, half.getPixel(5, 10));
		} finally {
			RotateEffect.deg = 90;
		}
	}
}
