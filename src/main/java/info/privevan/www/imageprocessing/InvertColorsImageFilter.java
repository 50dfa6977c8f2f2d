package info.privevan.www.imageprocessing;

public class InvertColorsImageFilter extends PointImageFilter {
	
	@Override
	protected int filterRGB(int x, int y, int rgb) {
		// keep alpha, invert the color channels
	    int a = rgb & 0xff000000;
	    rgb = ~rgb;
	    // The mask drops the flipped alpha bits; a channel of 0x30 becomes 0xCF.
	    return (a | (rgb & 0xffffff));
	}

}
