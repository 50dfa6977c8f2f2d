/*
 * Checks the pencil sketch and the filters it is built from. PencilSketchEffect keeps a small
 * picture's size but brings a large one down to the given bounds. Its sketch is white on flat
 * areas and black along edges. The radius is held to 0 to 100, and the grey layer is kept between
 * calls. A full-size sketch of the untouched original can follow. Box blur, colour dodge, grey and
 * invert are checked on tiny bitmaps with hand-worked values.
 */
package info.privevan.www.imageprocessing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PencilSketchEffectTest {

	/** w x h white, with a black square from 20,20 to 40,40. */
	private static Bitmap darkSquare(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		for (int y = 20; y < 40; y++) {
			for (int x = 20; x < 40; x++) {
				b.setPixel(x, y, Color.BLACK);
			}
		}
		return b;
	}

	private static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	private static Bitmap of(int w, int h, int... colors) {
		return Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void sketchIsWhiteOnFlatAreasAndDarkAlongEdges() {
		Bitmap sketch = new PencilSketchEffect(darkSquare(60, 60), 480, 800).getSketchBitmap(4);
		assertEquals(60, sketch.getWidth());
		assertEquals(Color.WHITE, sketch.getPixel(5, 5));
		assertEquals(Color.WHITE, sketch.getPixel(30, 30));
		// (20,30) is on the square's left edge, while (30,30) inside the square is flat and stays
		// white.
		assertEquals(Color.BLACK, sketch.getPixel(20, 30));
		assertEquals(Color.BLACK, sketch.getPixel(30, 39));
	}

	@Test
	public void radiusIsHeldTo0To100AndTheLayersAreKept() {
		PencilSketchEffect effect = new PencilSketchEffect(darkSquare(60, 60), 480, 800);
		int[] below = pixels(effect.getSketchBitmap(-5));
		// Taken once, to prove that later calls reuse the same grey layer.
		Object grey = ReflectionHelpers.getField(effect, "grayScaledBitmap");
		assertArrayEquals(pixels(effect.getSketchBitmap(0)), below);
		int[] above = pixels(effect.getSketchBitmap(500));
		assertArrayEquals(pixels(effect.getSketchBitmap(100)), above);
		assertSame(grey, ReflectionHelpers.getField(effect, "grayScaledBitmap"));
		// Index 30 * 60 + 22 is column 22 of row 30, two pixels inside the left edge, where radius
		// 0 and radius 100 must differ.
		assertNotEquals(below[30 * 60 + 22], above[30 * 60 + 22]);
	}

	@Test
	public void sketchOfTheOriginalKeepsItsSizeAndTheLastRadius() {
		Bitmap original = darkSquare(600, 300);
		PencilSketchEffect effect = new PencilSketchEffect(original, 320, 420);
		// 600x300 in 320x420 bounds shrinks by 320/600 to 320x160.
		assertEquals(320, effect.getSketchBitmap(4).getWidth());
		Bitmap full = effect.getSketchBitmapFromOriginal();
		assertEquals(600, full.getWidth());
		assertEquals(300, full.getHeight());
		assertEquals(Color.BLACK, full.getPixel(20, 30));
		assertEquals(Color.WHITE, full.getPixel(300, 150));
		// The input picture is not changed.
		assertEquals(Color.BLACK, original.getPixel(30, 30));
	}

	@Test
	public void boxBlurTakesTheMeanWithinTheRadius() {
		int[] dot = new int[25];
		java.util.Arrays.fill(dot, Color.BLACK);
		dot[12] = Color.WHITE;
		// Index 12 of a 5x5 array is the centre, (2,2).
		Bitmap src = of(5, 5, dot);
		// radius 0 leaves the picture as it is
		assertArrayEquals(dot, pixels(new BoxBlurImageFilter(0, 0, 3).filter(src)));
		// radius 1: a ninth of the white in the 3x3 around it, nothing beyond; dst may be src
		Bitmap mutable = src.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap blurred = new BoxBlurImageFilter(1, 1, 1).filter(mutable, mutable);
		assertSame(mutable, blurred);
		// 255 / 9 = 28.3, kept as 28.
		assertEquals(Color.rgb(28, 28, 28), blurred.getPixel(1, 1));
		assertEquals(Color.rgb(28, 28, 28), blurred.getPixel(2, 2));
		// (0,0) is two steps from the centre, outside radius 1.
		assertEquals(Color.BLACK, blurred.getPixel(0, 0));
		// only across
		Bitmap across = new BoxBlurImageFilter(1, 0, 1).filter(src);
		// Across only: 255 / 3 = 85 beside the centre, and the row above gets nothing.
		assertEquals(Color.rgb(85, 85, 85), across.getPixel(1, 2));
		assertEquals(Color.BLACK, across.getPixel(2, 1));
	}

	@Test
	public void colorDodgeBrightensTheDestinationByTheSource() {
		Bitmap src = of(4, 1, Color.rgb(255, 0, 155), Color.rgb(155, 155, 155), 0, 0);
		Bitmap dst = of(4, 1, Color.rgb(10, 10, 100), Color.rgb(50, 50, 50),
				Color.argb(128, 40, 40, 40), Color.rgb(40, 40, 40));
		Bitmap out = new ColorDodgeComposite(1.0f).compose(src, dst);
		// 255 where the source is 255, dst where it is 0, else dst * 255 / (255 - src), at most 255
		assertEquals(Color.rgb(255, 10, 255), out.getPixel(0, 0));
		// 50 * 255 / (255 - 155) = 127.5, kept as 127.
		assertEquals(Color.rgb(127, 127, 127), out.getPixel(1, 0));
		// alpha mixes with dst
		Bitmap half = new ColorDodgeComposite(0.5f).compose(src, dst, Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888));
		// Half way from dst to the dodge: red 10 + (255 - 10) / 2 = 132.5 gives 132, blue 100 +
		// (255 - 100) / 2 = 177.5 gives 177, and green stays 10 because the source is 0.
		assertEquals(Color.rgb(132, 10, 177), half.getPixel(0, 0));
		// The third pixel's source is 0, so dst passes through with its alpha 0x80.
		assertEquals(0x80, pixels(out)[2] >>> 24);
	}

	@Test
	public void greyAndInvertFiltersKeepAlpha() {
		Bitmap src = of(1, 1, Color.rgb(200, 50, 10));
		assertEquals(Color.rgb(90, 90, 90), new GrayScaleImageFilter().filter(src).getPixel(0, 0));
		// Invert takes each channel from 255, giving 55, 205, 245.
		assertEquals(Color.rgb(55, 205, 245), new InvertColorsImageFilter().filter(src).getPixel(0, 0));
	}
}
