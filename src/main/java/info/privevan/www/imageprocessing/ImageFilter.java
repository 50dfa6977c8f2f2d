/*
 * Contract for filters that take a source Bitmap and return a filtered Bitmap.
 */
package info.privevan.www.imageprocessing;

import android.graphics.Bitmap;

public interface ImageFilter {
	
    public Bitmap filter(Bitmap src);

}
