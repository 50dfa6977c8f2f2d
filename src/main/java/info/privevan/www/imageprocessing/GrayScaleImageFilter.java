package info.privevan.www.imageprocessing;

public class GrayScaleImageFilter extends PointImageFilter {
	
	
	/*
	Monochrome conversion to black and white

	    Y = 0.299 * R + 0.587 * G + 0.114 * B
	    where Y becomes the monochrome color 
	    (0, 0 ,0) = black  (255, 255, 255) = white  

		RED	 77 + 	GREEN	151 +	BLUE	28	=	256
	*/
	
	@Override
	protected int filterRGB(int x, int y, int rgb) {
		int r = (rgb >> 16) & 0xff;
		int g = (rgb >> 8) & 0xff;
		int b = rgb & 0xff;
		// Weights 77 + 151 + 28 sum to 256, so >> 8 divides back; white gives (256 * 255) >> 8 =
		// 255.
		int v = (77 * r + 151 * g + 28 * b) >> 8;
		return (rgb & 0xff000000) | (v << 16) | (v << 8) | v;
		
	}

}
