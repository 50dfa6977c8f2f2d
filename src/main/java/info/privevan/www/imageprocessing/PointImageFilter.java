/*
 * Applies a per-pixel color mapping to a whole Bitmap: subclasses supply filterRGB, and filter
 * runs it on every pixel of an ARGB int array read from the source, then writes the results to a
 * destination bitmap.
 */
package info.privevan.www.imageprocessing;

import android.graphics.Bitmap;

public abstract class PointImageFilter implements ImageFilter {

    public Bitmap filter(Bitmap src) {
        return filter(src, null);
    }

    public Bitmap filter(Bitmap src, Bitmap dst) {
        int width = src.getWidth();
        int height = src.getHeight();

        int[] inPixels = new int[width*height];
        src.getPixels(inPixels, 0, width, 0, 0, width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // x and y are passed as 0, so filterRGB sees only the packed color.
                inPixels[y*width+x] = filterRGB(0, 0, inPixels[y*width+x]);
            }
        }

        // Without a destination, an ARGB_8888 bitmap of the source's size is created.
        if (dst == null) {
        	dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        dst.setPixels(inPixels, 0, width, 0, 0, width, height);
        return dst;
    }

    protected abstract int filterRGB(int x, int y, int rgb);

}
