/*
 * Builds a pencil-sketch look from a bitmap: gray it, invert the gray copy, box-blur the inverse,
 * then color-dodge the blur over the gray layer. The constructor shrinks the input to fit the
 * canvas. getSketchBitmap works on that smaller copy and caches the gray and inverted layers after
 * its first call, so later calls only redo the blur and the blend. getSketchBitmapFromOriginal
 * repeats the whole chain at full size, using the radius from the last getSketchBitmap call or
 * DEFAULT_RADIUS.
 */
package info.privevan.www.imageprocessing;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

public class PencilSketchEffect {
	/**
	 * Working copy; it is the original object itself when no shrinking was needed.
	 */
	private Bitmap scaledBitmap;
	private Bitmap originalBitmap;
	/**
	 * Set on the first getSketchBitmap call and reused afterward; null here is what marks the
	 * cache as empty.
	 */
	private Bitmap invertedBitmap;
	private Bitmap grayScaledBitmap;
	/**
	 * Radius reused by getSketchBitmapFromOriginal; starts at DEFAULT_RADIUS.
	 */
	private int lastRadius;
	private int canvasH;
	private int canvasW;
	
	public static final int DEFAULT_RADIUS = 4;
	
	
	public PencilSketchEffect(Bitmap in,int canvasW,int canvasH){
		this.canvasH = canvasH;
		this.canvasW = canvasW;
		this.originalBitmap = in;
		this.scaledBitmap = rescale(in);
		this.lastRadius = DEFAULT_RADIUS;
	}
	
	private Bitmap rescale(Bitmap in) {
		Log.d("PICFUN", "Rescale: Canvas width = " + this.canvasW);
		Log.d("PICFUN", "Rescale: Canvas height = " + this.canvasH);
		
		// The longest allowed side is the smaller of 500 and the canvas's shorter side, e.g. a
		// 480x800 canvas gives 480.
		int MAX_SIDE_SIZE = 500;
		int IDEAL_SIDE_SIZE = Math.min(canvasH, canvasW);
		MAX_SIDE_SIZE =IDEAL_SIDE_SIZE < MAX_SIDE_SIZE?IDEAL_SIDE_SIZE:MAX_SIDE_SIZE;
		
		int w = in.getWidth();
		int h = in.getHeight();
		
		Bitmap scaled = null;
		if(w > MAX_SIDE_SIZE || h> MAX_SIDE_SIZE){
			//need to scale
			if(w>h){
				int newW = MAX_SIDE_SIZE;
				int newH = (int) (((float)MAX_SIDE_SIZE)*h)/w;
				Log.d("PICFUN", "newW = " + newW + " , newH = " + newH);
				scaled = Bitmap.createScaledBitmap ( in, newW, newH, true ); 
			}else{
				int newH = MAX_SIDE_SIZE;
				int newW = (int) (((float)MAX_SIDE_SIZE)*w)/h;
				Log.d("PICFUN", "newW = " + newW + " , newH = " + newH);
				scaled = Bitmap.createScaledBitmap ( in, newW, newH, true );
			}
			
		}else{
			//no need to scale it
			scaled = in;
		}
		return scaled;
	}

	public Bitmap getSketchBitmap(int radius){
		long begin = System.currentTimeMillis();
		Log.d("PICFUN","applying sketch effect.....1");
		//based on blending concepts
	    
	    if(radius<0){
	    	radius=0;
	    }else if(radius>100){
	    	radius=100;
	    }
	   
	    this.lastRadius = radius;
	    
		
	    ImageFilter toGray = null;
	    ImageFilter toInvert = null;
	    Log.d("PICFUN","applying sketch effect..2");
	    ImageFilter toGauss = new BoxBlurImageFilter(radius, radius, 2);
	    Log.d("PICFUN","applying sketch effect...3");
	    ColorDodgeComposite composite = new ColorDodgeComposite(1.0f);
	    Log.d("PICFUN","applying sketch effect...5");
	    Bitmap filtered = null;
	    Bitmap fin = null;
	    long tmp = -1;
	    long tmp1 = -1;
	    // The first call builds and caches the gray and inverted layers from the scaled bitmap;
	    // later calls skip straight to blurring the cached inverse with the new radius.
	    if(invertedBitmap==null){
	    	Log.d("PICFUN","applying sketch effect...5");
		    toGray = new GrayScaleImageFilter();
		    toInvert = new InvertColorsImageFilter();
		    Log.d("PICFUN","applying sketch effect...6");
		    grayScaledBitmap = toGray.filter( scaledBitmap);
		    invertedBitmap = toInvert.filter ( grayScaledBitmap);
		    Log.d("PICFUN","applying sketch effect...7");
		    tmp = System.currentTimeMillis();
		    filtered = toGauss.filter( invertedBitmap);
		    Log.d("PICFUN","applying sketch effect...8");
		    Log.d("PICFUN", "======================= BLUR TIME=======================");
		    tmp1 = System.currentTimeMillis();
		    Log.d("PICFUN", "Blur time taken = " + (tmp1-tmp));
		    // Blends the blurred inverse with the cached gray layer.
		    fin = composite.compose(filtered, grayScaledBitmap);
		    Log.d("PICFUN", "Total sketch creation time taken = " + (System.currentTimeMillis() - begin));
		  
	    }else{
	    	tmp = System.currentTimeMillis();
	    	filtered = toGauss.filter( invertedBitmap);
	    	Log.d("PICFUN","applying sketch effect...9");
		    tmp1 = System.currentTimeMillis();
		    Log.d("PICFUN", "Blur time taken = " + (tmp1-tmp));
		    fin = composite.compose(filtered, grayScaledBitmap);
		    Log.d("PICFUN", "Total sketch creation time taken = " + (System.currentTimeMillis() - begin));
	    }
		return fin;
		
	}
	
	/**
	 * Rebuilds every layer from the unscaled original with lastRadius, so the output matches the
	 * preview's radius at full resolution; nothing is cached.
	 */
	public Bitmap getSketchBitmapFromOriginal(){
	    //based on blending concepts
		
	    ImageFilter toGray = new GrayScaleImageFilter();
	    ImageFilter toInvert = new InvertColorsImageFilter();
	    BoxBlurImageFilter toGauss = new BoxBlurImageFilter(lastRadius,lastRadius,2);
	    ColorDodgeComposite composite = new ColorDodgeComposite(1.0f);
		Log.d("PICFUN", "grayscaling the original image...");
		Bitmap toG = toGray.filter(this.originalBitmap);
		Log.d("PICFUN", "inverting the grayscale image...");
		Bitmap invert = toInvert.filter(toG);
		Log.d("PICFUN", "applying blur...");
		Bitmap blur = toGauss.filter(invert,invert); 
		Log.d("PICFUN", "merge layers...");
		Bitmap result = composite.compose(blur,toG,blur);
		Log.d("PICFUN", "merged layers...");
		return result;    
	}
	
	/**
	 * 
	 * @param src
	 * @param radius blur radius for the mask filter
	 */
	private Bitmap blur(Bitmap src,float radius){
		Log.d("PICFUN","applying blur...1");
		BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.INNER);
		Log.d("PICFUN","applying blur...2");
		final Paint paint = new Paint();
	    paint.setMaskFilter(blurMaskFilter);
	    paint.setColor(Color.WHITE);
	    Log.d("PICFUN","applying blur...3");
	    Bitmap original = src.copy(Bitmap.Config.ARGB_8888, true);
	    Bitmap bitmapWithAlpha = original.extractAlpha(paint, new int[2]);
	    bitmapWithAlpha = bitmapWithAlpha.copy(Bitmap.Config.ARGB_8888, true);
	    Log.d("PICFUN","applying blur...4");
	    Canvas canvas = new Canvas(bitmapWithAlpha);
	    Log.d("PICFUN","applying blur...5");
	    canvas.drawBitmap(original, 0, 0, null);
	    Log.d("PICFUN","applying blur...6");
	    return original;
	}	

}
