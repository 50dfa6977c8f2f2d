/*
 * Clamps an int channel value into the 0 to 255 range.
 */
package info.privevan.www.imageprocessing;

public class PixelUtils {

    public static int clamp(int c) {
        return c < 0 ? 0 : c > 255 ? 255 : c;
    }

}
