/*
 * compose reads src and dst at dst's width and height, so src must be at least that large. It
 * applies dodge to red, green and blue, keeps dst's alpha, and writes the result into out. dodge
 * brightens d by s and then mixes between d and that result by alpha.
 */
package info.privevan.www.imageprocessing;

import android.graphics.Bitmap;

/**
 * Colour dodge of a source layer over a destination layer, mixed with the destination by alpha.
 */
public class ColorDodgeComposite {
	private float alpha;

	public ColorDodgeComposite(float alpha) {
		this.alpha = alpha;
	}

	public Bitmap compose(Bitmap src, Bitmap dst) {
		// The pixels are read out before out is written, so src and dst stay as they were.
		return compose(src, dst, Bitmap.createBitmap(dst.getWidth(), dst.getHeight(), Bitmap.Config.ARGB_8888));
	}

	public Bitmap compose(Bitmap src, Bitmap dst, Bitmap out) {
		int width = dst.getWidth();
		int height = dst.getHeight();

		int[] srcPixels = new int[width*height];
		int[] dstPixels = new int[width*height];
		src.getPixels(srcPixels, 0, width, 0, 0, width, height);
		dst.getPixels(dstPixels, 0, width, 0, 0, width, height);

		for (int i = 0; i < dstPixels.length; i++) {
			int s = srcPixels[i];
			int d = dstPixels[i];
			// the alpha of dst is kept
			dstPixels[i] = (d & 0xff000000) | (dodge(s >> 16, d >> 16) << 16)
					| (dodge(s >> 8, d >> 8) << 8) | dodge(s, d);
		}

		out.setPixels(dstPixels, 0, width, 0, 0, width, height);
		return out;
	}

	/**
	 * d * 255 / (255 - s) of one channel, 255 where s is 255.
	 */
	private int dodge(int s, int d) {
		// Callers pass whole shifted pixels, so the mask keeps only the one channel's byte.
		s &= 0xff;
		d &= 0xff;
		// With s 128 and d 100, c is 25500 / 127, which is 200 in integer division.
		int c = (s == 255) ? 255 : PixelUtils.clamp(d*255 / (255-s));
		// alpha 0 returns d and alpha 1 returns c; with alpha 0.5 the example gives 100 + 0.5 *
		// 100 = 150.
		return PixelUtils.clamp((int) (d + alpha * (c - d)));
	}

}
