/*
 * Copies the pixels into an int array and blurs it in passes. In each pass, one running-sum blur
 * goes over the rows with hRadius and a second goes over the columns with vRadius. Each blur call
 * writes its output transposed, so the second call reads columns as rows. The result goes into
 * dst, or into a new ARGB_8888 bitmap when dst is null.
 */
package info.privevan.www.imageprocessing;

import android.graphics.Bitmap;

/**
 * Box blur: each pixel becomes the mean of its neighbours within the radius, across then down.
 * Repeating it approximates a Gaussian blur.
 */
public class BoxBlurImageFilter implements ImageFilter {
	private int hRadius;
	private int vRadius;
	private int iterations;

	public BoxBlurImageFilter(int hRadius, int vRadius, int iterations) {
		this.hRadius = hRadius;
		this.vRadius = vRadius;
		this.iterations = iterations;
	}

	public Bitmap filter(Bitmap src) {
		return filter(src, null);
	}

	public Bitmap filter(Bitmap src, Bitmap dst) {
		int width = src.getWidth();
		int height = src.getHeight();

		int[] inPixels = new int[width*height];
		int[] outPixels = new int[width*height];
		src.getPixels(inPixels, 0, width, 0, 0, width, height);

		// Each pass writes its rows as columns, so two passes bring the picture back upright.
		for (int i = 0; i < iterations; i++) {
			blur(inPixels, outPixels, width, height, hRadius);
			blur(outPixels, inPixels, height, width, vRadius);
		}

		// dst may be src itself: the pixels were read out first.
		if (dst == null) {
			dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		dst.setPixels(inPixels, 0, width, 0, 0, width, height);
		return dst;
	}

	/**
	 * Blurs each row with a running sum over 2*radius+1 pixels, the edge pixels repeated, and
	 * writes the row transposed into out.
	 */
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		// div is the window size: radius 2 averages 5 pixels, and radius 0 copies each pixel.
		int div = 2*radius+1;
		for (int y = 0; y < height; y++) {
			int row = y*width;
			int ta = 0, tr = 0, tg = 0, tb = 0;
			// Primes the sums for x = 0. Indexes left of the row clamp to its first pixel, so with
			// radius 2 the first pixel is counted three times.
			for (int i = -radius; i <= radius; i++) {
				int rgb = in[row + Math.min(Math.max(i, 0), width-1)];
				ta += (rgb >> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}
			for (int x = 0; x < width; x++) {
				// Each channel mean is truncated. out has rows of length height, so pixel x of row
				// y lands in row x, column y.
				out[x*height+y] = ((ta/div) << 24) | ((tr/div) << 16) | ((tg/div) << 8) | (tb/div);
				// Slides the window one step: the pixel at x+radius+1 enters and the one at
				// x-radius leaves, both clamped to the row. With radius 1 and x = 0, pixel 2
				// enters and the repeated pixel 0 leaves.
				int in1 = in[row + Math.min(x+radius+1, width-1)];
				int out1 = in[row + Math.max(x-radius, 0)];
				ta += ((in1 >> 24) & 0xff) - ((out1 >> 24) & 0xff);
				tr += ((in1 >> 16) & 0xff) - ((out1 >> 16) & 0xff);
				tg += ((in1 >> 8) & 0xff) - ((out1 >> 8) & 0xff);
				tb += (in1 & 0xff) - (out1 & 0xff);
			}
		}
	}

}
