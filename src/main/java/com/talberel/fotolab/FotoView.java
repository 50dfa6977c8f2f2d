/*
 * Shows an opened image on a SurfaceView and lets touch strokes repaint parts of it, while a
 * background thread redraws the result. openImage reads a file into the original pixels. Once the
 * canvas size is known, scaleTheImageIfNeeded fits the image to the canvas and applyEffect runs
 * the chosen initial effect to build the working pixels. Each touch goes through
 * applyFunctionToTouch and applyFunctionToPixel. There it either copies a recoloured original
 * pixel into the working pixels or widens a picked colour band. The run loop draws the working
 * pixels and the card views through a shared static paint whose colour filter comes from
 * setContrastAndBrightness, and a Bundle carries the pixels, card views and settings across
 * restarts.
 */
package com.talberel.fotolab;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.zenvavex.R;
import com.talberel.fotolab.effects.DepthAndRotateByXEffect;
import com.talberel.fotolab.effects.DepthAndRotateByYEffect;
import com.talberel.fotolab.effects.DepthEffect;
import com.talberel.fotolab.effects.GrayScaleInitialEffect;
import com.talberel.fotolab.effects.RotateEffect;
import com.talberel.fotolab.effects.SketchInitialEffect;
import com.talberel.fotolab.effects.TintInitialEffect;
import com.talberel.fotolab.effects.TranslucentInitialEffect;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Surface view that shows the opened image and lets the user paint colour
 * effects onto it by touch. A thread takes care of drawing the image.
 */
public class FotoView extends SurfaceView implements SurfaceHolder.Callback, SharedPreferences.OnSharedPreferenceChangeListener {
        
        /**
         * Added to a boosted channel in updatePixel only when colorMagnifyfactor exceeds 0.8 ×
         * MAX_COLOR_MAGNIFY_FACTOR (2.4). Example: factor 2.5 and red 100 give 250, plus 2.5 × 100
         * = 250, so 500, which is clamped to 255.
         */
        public static final int COLOR_MAGNIFY_MULTIPLIER = 100;
        public static final float MAX_COLOR_MAGNIFY_FACTOR = 3f;
        public static final float MAX_CONTRAST = 1f;
        public static final float MAX_BRIGHTNESS = 1f;
		
        /**
         * Static, so it is shared by every view; it is saved and restored through the Bundle. At
         * the default of 1.5 a boosted channel of 100 becomes 150.
         */
        public static float colorMagnifyfactor = 1.5f;
        /**
         * Last contrast and brightness accepted by setContrastAndBrightness; they are also written
         * to and read back from the Bundle.
         */
        public static float mContrast = 0.5f;
		public static float mBrightness = 0.5f;
		
		/**
		 * Static paint used for every image draw, on screen and into saved files, so its colour
		 * filter applies to both.
		 */
		private static Paint bitmapPaint = new Paint();

        
        enum ImageState {
        	INIT,
        	FILE_OPENED,
        	RESIZED,
        	SAVED
        }
        
        /** Implementation of the thread that does the actual drawing using canvas */
        public class DrawingThread extends Thread {
                /** Indicate whether the surface has been created & is ready to draw */
                private volatile boolean mRun;

                /** Handle to the surface manager object we interact with */
                private SurfaceHolder mSurfaceHolder;
        		
                /**
                 * A size of 1 means the surface has not reported its size yet;
                 * scaleTheImageIfNeeded does nothing while either side is still 1.
                 */
                private int mCanvasHeight = 1;
                private int mCanvasWidth = 1;
        		/**
        		 * Top-left corner of the centred image on the canvas, (canvas − bitmap) / 2.
        		 * Example: canvas 480 wide and image 400 wide give 40. Touch points are shifted by
        		 * these values to get image coordinates.
        		 */
        		private int mImgStartX;
                private int mImgStartY;
                
                /** indicate whether the state of the image has changed */
                private boolean stateChanged = true;

                /** Original image pixels */
                int[] pixels;
                
                /** Pixels of the image as it is currently shown */
                int[] workingPixels;

                /**
                 * Size shared by pixels and workingPixels, both stored row by row, so a point
                 * (col, row) is at row × bitmapWidth + col.
                 */
                int bitmapWidth;
                int bitmapHeight;


                /**
                 * Selectors passed to applyFunctionToPixel; onTouchEvent picks one from the action
                 * of the event.
                 */
                private final int PAINT_FUNCTION = 1;
                private final int PICK_COLOR_FUNCTION = 2;
                
                /**
                 * Picked color range for the option Selective Image Color 
                 */
                private int pickedRedMin = -1, pickedGreenMin= -1, pickedBlueMin = -1;
                /**
                 * Per-channel band of colours seen under the brush at touch-down. A value of -1 in
                 * pickedRedMin means nothing is picked, and updatePixel tests only that field.
                 */
                private int pickedRedMax = -1, pickedGreenMax= -1, pickedBlueMax = -1;
                
                /**
                 * Once true, scaleTheImageIfNeeded returns at once, so later canvas resizes keep
                 * the painted pixels. openImage sets it back to false for each new file.
                 */
                boolean hasScaledToCanvas = false;

                /**
                 * The context is kept for the toasts shown while opening and saving.
                 */
                public DrawingThread(SurfaceHolder surfaceHolder, Context context) {
                        mSurfaceHolder = surfaceHolder;
                        mContext = context;
                }

                /**
                 * A finished Thread cannot be started again, so a new one takes over the old
                 * state. The arrays are shared, not copied. Picked colours start from their
                 * defaults; hasScaledToCanvas is kept, so the painted and effected pixels stay.
                 */
                public DrawingThread(DrawingThread thread) {
                    mSurfaceHolder = thread.mSurfaceHolder;
                	bitmapWidth = thread.bitmapWidth;
                	bitmapHeight = thread.bitmapHeight;
                	pixels = thread.pixels;
                	workingPixels = thread.workingPixels;
                	mCanvasHeight = thread.mCanvasHeight;
                	mCanvasWidth = thread.mCanvasWidth;
                	mImgStartX = thread.mImgStartX;
                	mImgStartY = thread.mImgStartY;
                	hasScaledToCanvas = thread.hasScaledToCanvas;
				}

				/**
				 * Called on touch up or cancel, so each stroke in Selective Image Color mode picks
				 * its colour again from where the finger lands.
				 */
				public void removePickedColor() {
					pickedRedMin = pickedGreenMin = pickedBlueMin = -1;
					pickedRedMax = pickedGreenMax = pickedBlueMax = -1;
					System.out.println("Removed picked color");
					
				}

				/**
				 * Always reads the original pixel and writes the working one, so going over the
				 * same spot twice does not compound. With factor 1.5 a red of 100 gives 150 on
				 * each pass, not 225. Alpha is forced to 255. For "Image Color", or an empty
				 * preference, the original colour is copied back unchanged, which removes the
				 * initial effect under the brush.
				 */
				private synchronized void updatePixel(int pos) {
                    int r, g, b, a = 255;
                    int col = thread.pixels[pos];
                    
                    r = Color.red(col);
                    g = Color.green(col);
                    b = Color.blue(col);
                    
                    // An empty preference skips every branch, so the pixel is written back with
                    // its original colour.
                    if (colorPreference.length()>0) {
                    	if (colorPreference.equals("Red More")) {
                            r = (int)( colorMagnifyfactor * r);
                            // The extra boost only starts above 2.4, which makes the top of the
                            // factor range saturate the channel much faster.
                            if (colorMagnifyfactor>MAX_COLOR_MAGNIFY_FACTOR*0.8) {
                            	 r += colorMagnifyfactor * COLOR_MAGNIFY_MULTIPLIER;
                            }
                            if (r>255) { r = 255; }
                		} else if (colorPreference.equals("Green More")) {
                            g = (int)( colorMagnifyfactor * g);
                            if (colorMagnifyfactor>MAX_COLOR_MAGNIFY_FACTOR*0.8) {
                           	 g += colorMagnifyfactor * COLOR_MAGNIFY_MULTIPLIER;
                            }
                            if (g>255) { g = 255; }
	            		} else if (colorPreference.equals("Blue More")) {
	            			b = (int)( colorMagnifyfactor * b);
	            			if (colorMagnifyfactor>MAX_COLOR_MAGNIFY_FACTOR*0.8) {
	                       	 b += colorMagnifyfactor * COLOR_MAGNIFY_MULTIPLIER;
	            			}
	            			if (b>255) { b = 255; }
	            		} else if (colorPreference.equals("Black and White")) {
	            			// Saturation is read from a static field of the effect class, so the
	            			// painted grey follows the same setting as the initial grey effect.
	            			float saturation = GrayScaleInitialEffect.saturation;
	            			float highSaturation = 1.0f - saturation;
	            			// These grey weights sum to 1, so at saturation 0 each channel
	            			// becomes the weighted grey.
	            			float red = 0.213f * (highSaturation);
	            			float green = .715f * (highSaturation);
	            			float blue = 0.072f * (highSaturation);
	            		        
	            			// The three inputs are kept because r is overwritten before the g and
	            			// b rows need the old red value. For saturation between 0 and 1 each
	            			// row of weights sums to 1, so results stay within 0..255. Example at
	            			// saturation 0: (200, 100, 0) gives 0.213 × 200 + 0.715 × 100 = 114 on
	            			// all three channels. At saturation 1 the pixel is unchanged.
	            			int r0 = r, g0 = g, b0 = b;
	            			r = (int)((red + saturation) * r0 + green * g0 + blue * b0);
	            			g = (int)(r0 * red + (green + saturation) * g0 + blue * b0);
	            			b = (int)(r0 * red + green * g0 + (blue + saturation) * b0);
	            			
	            		} else if (colorPreference.equals("Selective Image Color")) {
                    		// Returning leaves the working pixel as it was, so only colours near
                    		// the picked band get repainted. The band allows 0.7 × min to 1.3 ×
                    		// max per channel. Example: picked red 100..120 accepts red from 70 to
                    		// 156, and a min of 0 lets every value down to 0 through.
                    		if (-1 == pickedRedMin) {
                    			System.out.println("No picked color found");
                    			return;
                    		} else if ((r >= 0.7*pickedRedMin ) && (r <= 1.3*pickedRedMax) && 
                    				(g >= 0.7*pickedGreenMin) && (g <= 1.3*pickedGreenMax) &&
                    				(b >= 0.7*pickedBlueMin) && (b <= 1.3*pickedBlueMax)) {
                    			// close to the picked color, so it gets painted
                    		} else {
                    			System.out.println("Found picked color : current color not close = (" + 
                    					r + ") (" +
                    					g + ") (" +
                    					b + ")");
                    			return;
                    		}
                    	} else if (colorPreference.equals("Image Color")) { 
                    	} else {
                    		System.out.println("=========ERROR: unknown color option : " + colorPreference);
                    	}
                    }
                    // The argb call packs the channel values back into one colour; boosted
                    // channels were clamped to 255 above.
                    col = Color.argb(a, r, g, b);
                    thread.workingPixels[pos] = col;
				}

				/**
				 * Reads the original, not the working, pixel, so the band reflects the image
				 * before painting. Min and max are tracked separately per channel, so a picked set
				 * of pixels gives a box in RGB space, not a single colour.
				 */
				public void pickColorFromImage(int pos) {
					if (pos<thread.workingPixels.length) {
						int col = thread.pixels[pos];
	                    int r = Color.red(col);
	                    int g = Color.green(col);
	                    int b = Color.blue(col);
	                    // -1 means nothing is picked yet. Within one touch the band only widens, and
	                    // removePickedColor resets all six.
	                    if ((-1 == pickedRedMin) || (r < pickedRedMin)) pickedRedMin = r; 
	                    // pickedRedMax starts at -1, so any first value, 0 included, replaces it
	                    // without a separate check.
	                    if (r > pickedRedMax) pickedRedMax = r; 
	                    
					    if ((-1 == pickedGreenMin) || (g < pickedGreenMin)) pickedGreenMin = g; 
					    if (g > pickedGreenMax) pickedGreenMax = g; 
	                    
					    if ((-1 == pickedBlueMin) || (b < pickedBlueMin)) pickedBlueMin = b; 
					    if (b > pickedBlueMax) pickedBlueMax = b; 
					    
				    } else {
				    	System.out.println("====ERROR : could not pick the color");
				    }
					
				}
								
                /**
                 * Applies the given function to the pixels of the square (or circle)
                 * around the point.
                 */
                synchronized private void applyFunctionToPixel(int x, int y, int sideOfSquare, 
                		int radiusOfCircle, int functionToApply) {
                        // A point exactly on the right or bottom edge passes this check; the
                        // per-cell test in the loop then drops the cells that fall outside.
                        if ((x < 0) || (x > bitmapWidth) || ( y < 0) || (y > bitmapHeight)) {
                                System.out.println("The coordinates were outside the image");
                                return;
                        }
                        // The square spans side/2 on each side with the upper end exclusive. Side
                        // 40 at x = 100 covers columns 80..119, and an odd side of 41 also covers
                        // 40 cells because of integer division.
                        for (int i=y-sideOfSquare/2; i<y+sideOfSquare/2; i++) {
                                for (int j=x-sideOfSquare/2; j<x+sideOfSquare/2; j++) {
                                	if ((i<0) || (i>= bitmapHeight) || (j<0) || (j >= bitmapWidth)) continue;
                                	final int pos = i*(bitmapWidth)+j;
                                	if (pos < thread.workingPixels.length) {
	                                        // In circle mode a cell is used only when its squared
	                                        // distance is strictly below radius squared. With
	                                        // radius 20 the square's corners are skipped, and a
	                                        // cell exactly 20 away is skipped too.
	                                        if (roundedRectanglePreference) {
	                                                if ((i-y)*(i-y)+(j-x)*(j-x)<radiusOfCircle*radiusOfCircle) {
	                                                		switch (functionToApply) {
		                                                		case PAINT_FUNCTION:
		                                                			updatePixel(pos);
		                                                			break;
		                                                		case PICK_COLOR_FUNCTION:
		                                                			pickColorFromImage(pos);
		                                                			break;
	                                                		}
	                                                }                
	                                        } else {
		                                		switch (functionToApply) {
			                                		case PAINT_FUNCTION:
			                                			updatePixel(pos);
			                                			break;
			                                		case PICK_COLOR_FUNCTION:
			                                			pickColorFromImage(pos);
			                                			break;
		                                		}
	                                        }
                                	}
                                }
                        }
                }
                
                /**
                 * A null pixel array means the Bundle held no image, and nothing changes. The
                 * offsets are recomputed from the current canvas size, which may differ from the
                 * size the image was saved under.
                 */
                public synchronized void restore(int[] inPixels, int[] inWorkingPixels, int inBitmapWidth, int inBitmapHeight) {
                	if (inPixels == null) return;
                	pixels = inPixels; workingPixels = inWorkingPixels;
                	bitmapWidth = inBitmapWidth; bitmapHeight = inBitmapHeight;
                	
                   	// Marking the image as already scaled stops the next setSurfaceSize from
                   	// rescaling and re-running the effect on restored pixels.
                   	if ((inBitmapWidth >0) && (inBitmapHeight>0)) {
	                	if (workingPixels != null) {
	                		mImgStartX = (mCanvasWidth-bitmapWidth)/2;
        					mImgStartY = (mCanvasHeight-bitmapHeight)/2;
	                		// The saved pixels were scaled and effected already.
	                		hasScaledToCanvas = true;
	                		System.out.println ("Restoring image : " + inBitmapWidth + "," + inBitmapHeight + "; canvas: " + mCanvasWidth + "," + mCanvasHeight);
	                	}
                	} else {
                		System.out.println ("Strange : ERROR ERROR bitmap width/height is 0 - " + inBitmapWidth + "," + inBitmapHeight);
                	}

				}
				
                /**
                 * Maps d to contrast 2d − 1 while keeping the old brightness through the -1
                 * argument. d = 0 gives −1, 0.5 gives 0 and 1 gives 1. Only BlackAndWhite changes
                 * the filter; for every preference applyEffect then runs again on the current
                 * working pixels, so the result builds on earlier runs.
                 */
                public synchronized void increaseEffect(float d) {
               		if (initialImageEffectPreference.equals("BlackAndWhite")) {
               			setContrastAndBrightness(2*d - 1, -1);
               		} else if (initialImageEffectPreference.equals("Translucent")) {
               		} else if (initialImageEffectPreference.equals("Sketchify")) {
               		} else if (initialImageEffectPreference.equals("Tint")) {
               		} else if (initialImageEffectPreference.equals("Rotate")) {
               		} else if (initialImageEffectPreference.equals("TurnByX")) {
               		} else if (initialImageEffectPreference.equals("TurnByY")) {
               		} else if (initialImageEffectPreference.equals("Depth")) {
               		} 
            		// applyEffect runs for every preference, including those whose branch above is
            		// empty.
            		applyEffect();
				}

				/**
				 * A null working array, as left by scaleTheImageIfNeeded, makes the effect start
				 * from the original pixels. Colour effects only change the working copy. Rotate,
				 * TurnByX, TurnByY and Depth also transform the originals, so the pixels that
				 * updatePixel copies from keep the same geometry as the shown image. An unknown
				 * preference leaves the bitmap as it was.
				 */
				public synchronized void applyEffect() {
                	if (workingPixels == null) {
                		workingPixels = pixels;
                	}
                	System.out.println("Applying effect " + initialImageEffectPreference + " to " + bitmapWidth + "x" + bitmapHeight +
                			", pixels=" +  pixels.length + "," + workingPixels.length);
                	
                	// The bitmap is built from the working array at the current width and height,
                	// so the array length must equal their product.
                	Bitmap workingBMap = Bitmap.createBitmap(workingPixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                	Bitmap originalBMap = null;
                	
                	if (initialImageEffectPreference.equals("BlackAndWhite")) {
                		workingBMap = new GrayScaleInitialEffect().transform(workingBMap);
                	} else if (initialImageEffectPreference.equals("Translucent")) {
                		workingBMap = new TranslucentInitialEffect().transform(workingBMap);
                	} else if (initialImageEffectPreference.equals("Sketchify")) {
                		workingBMap = new SketchInitialEffect().transform(workingBMap);
                	} else if (initialImageEffectPreference.equals("Tint")) {
                		workingBMap = new TintInitialEffect().transform(workingBMap);
                	} else if (initialImageEffectPreference.equals("Rotate")) {
                		originalBMap = Bitmap.createBitmap(pixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                		originalBMap = new RotateEffect().transform(originalBMap);
                		// These transforms can change the size, so the array is re-sized from the
                		// result instead of reusing the old length.
                		pixels = new int[originalBMap.getWidth()*originalBMap.getHeight()];
                		originalBMap.getPixels(pixels, 0, originalBMap.getWidth(), 0,0,originalBMap.getWidth(), originalBMap.getHeight());
                		
						workingBMap = new RotateEffect().transform(workingBMap);
                	} else if (initialImageEffectPreference.equals("TurnByX")) {
                		originalBMap = Bitmap.createBitmap(pixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                		// The turn effects receive the current image offset on the canvas, as
                		// computed before this call.
                		originalBMap = new DepthAndRotateByXEffect(mImgStartX, mImgStartY).transform(originalBMap);
                		pixels = new int[originalBMap.getWidth()*originalBMap.getHeight()];
                		originalBMap.getPixels(pixels, 0, originalBMap.getWidth(), 0,0,originalBMap.getWidth(), originalBMap.getHeight());
                		
						workingBMap = new DepthAndRotateByXEffect(mImgStartX, mImgStartY).transform(workingBMap);
                	} else if (initialImageEffectPreference.equals("TurnByY")) {
                		originalBMap = Bitmap.createBitmap(pixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                		originalBMap = new DepthAndRotateByYEffect(mImgStartX, mImgStartY).transform(originalBMap);
                		pixels = new int[originalBMap.getWidth()*originalBMap.getHeight()];
                		originalBMap.getPixels(pixels, 0, originalBMap.getWidth(), 0,0,originalBMap.getWidth(), originalBMap.getHeight());
                		
						workingBMap = new DepthAndRotateByYEffect(mImgStartX, mImgStartY).transform(workingBMap);
                	} else if (initialImageEffectPreference.equals("Depth")) {
                		originalBMap = Bitmap.createBitmap(pixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                		originalBMap = new DepthEffect().transform(originalBMap);
                		pixels = new int[originalBMap.getWidth()*originalBMap.getHeight()];
                		originalBMap.getPixels(pixels, 0, originalBMap.getWidth(), 0,0,originalBMap.getWidth(), originalBMap.getHeight());
                		
						workingBMap = new DepthEffect().transform(workingBMap);
                	}
                	
                	// The size of the transformed working image becomes the size for both arrays,
                	// and the image is centred again below.
                	bitmapWidth = workingBMap.getWidth();
                	bitmapHeight = workingBMap.getHeight();
                	workingPixels = new int[bitmapWidth*bitmapHeight];
                	workingBMap.getPixels(workingPixels, 0, bitmapWidth, 0,0,bitmapWidth, bitmapHeight);
					mImgStartX = (mCanvasWidth-bitmapWidth)/2;
					mImgStartY = (mCanvasHeight-bitmapHeight)/2;
					// When the two arrays differ in length, the originals are replaced by the
					// working copy so that one index still points to the same pixel in both. From
					// then on painting copies effected pixels, not the untouched image.
					if (pixels.length != workingPixels.length) {
						pixels = workingPixels;
						System.out.println ("WARNING ************** SIZE ALTERING TRANSFORM NOT HANDLED PROPERLY ********* " + initialImageEffectPreference);
						System.out.println ("WARNING ************** LOSING ORIGINAL IMAGE *********");
					}
				}
				
				/**
				 * Returns null on success, or a message for the user. The scaled flag is cleared
				 * first, so the new image is fitted to the canvas even after a previous one was.
				 */
				public synchronized String openImage(String imageName) {
                	hasScaledToCanvas = false;
                   	String errMsg = "Too big a file to open or too less memory on phone"; // a default msg
                   	try {
                   		// The limit is 4 × 1024 × 1024 = 4,194,304 bytes. The message uses whole
                   		// megabytes, so a 5,500,000-byte file reports 5MB. A missing file has
                   		// length 0, passes this check, and then fails when the stream opens, which
                   		// yields an Exception message.
                   		if ((new File(imageName)).length() > 1024*1024*4) {
                   			errMsg = "File size is higher than 4MB: " + new File(imageName).length()/(1024*1024) + "MB";
                   		} else {

	                        FileInputStream is = new FileInputStream(imageName);
	                        BufferedInputStream  bis = new BufferedInputStream(is);
	                        Bitmap b_map;
	                        // Streams above 500 × 1024 = 512,000 available bytes are decoded at a
	                        // reduced sample size.
	                        if (bis.available()>500*1024) {
	                            // downsample large files so that the image fits in memory
	                            BitmapFactory.Options opts = new BitmapFactory.Options();
	                            // Example: 2,289,664 available bytes give sqrt(100) = 10, and
	                            // 600,000 bytes give sqrt(26.2) ≈ 5.1, truncated to 5.
	                            opts.inSampleSize = (int) Math.sqrt(bis.available()/22896.64);
	                            
	                            b_map = BitmapFactory.decodeStream(bis, null, opts);
	                            Toast.makeText(mContext, "Resampled the image to fit memory", Toast.LENGTH_LONG).show();
	                        } else {
	                              b_map = BitmapFactory.decodeStream(bis);
	                        }
	                        System.out.println(b_map.getConfig());
	                        // The decoded bitmap is copied to ARGB_8888 before its pixels are read
	                        // into the int array.
	                        b_map = b_map.copy(Bitmap.Config.ARGB_8888, true);
	                        System.out.println("Initial effect is : " + initialImageEffectPreference);
	                        bitmapHeight = b_map.getHeight();
	                        bitmapWidth = b_map.getWidth();
                    	    pixels = new int[bitmapHeight*bitmapWidth];
        	                b_map.getPixels(pixels, 0, bitmapWidth, 0,0,bitmapWidth, bitmapHeight);
        	                // If the surface has not reported its size yet, this call does
        	                // nothing, and setSurfaceSize later fits the image from the stored
        	                // pixels.
        	                scaleTheImageIfNeeded(b_map);

	                        is.close();bis.close();
	                        errMsg = null; // all is well
                   		}
                    } catch (Exception e) {
                    	errMsg = "Exception : " + e.toString();
                        Log.e("Error reading file", e.toString());
                    } catch (OutOfMemoryError ome) {
                    }
                    // An OutOfMemoryError lands in an empty catch, so the default message set at
                    // the start is returned.
                    return errMsg;
				}
								
				/**
				 * Runs once per opened image, and only after the canvas has a real size. It fits
				 * the image into the canvas with one scale factor for both axes, so the aspect
				 * ratio is kept and smaller images are never enlarged. Then it reloads the
				 * originals from the scaled bitmap and rebuilds the working pixels through
				 * applyEffect.
				 */
				private void scaleTheImageIfNeeded(Bitmap b_map) {
					if ((!hasScaledToCanvas) && (pixels != null) && (1 != mCanvasWidth) && (1 != mCanvasHeight)) {
						// A null bitmap comes from setSurfaceSize; it is rebuilt from the stored
						// original pixels.
						if (b_map == null) {
		                	b_map = Bitmap.createBitmap(pixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
						}
						// The flag is set before scaling and applying the effect, so later calls
						// for this image do nothing.
						hasScaledToCanvas = true;
						if ((bitmapWidth > mCanvasWidth) || (bitmapHeight > mCanvasHeight)) {
							// The hint shows when the image is too big but one of its sides would
							// fit the canvas's other side. Example: an 800×400 image on a 480×800
							// canvas, where 400 ≤ 480 and the canvas is taller than wide, suggests
							// landscape.
							if ((bitmapHeight <= mCanvasWidth) || (bitmapWidth <= mCanvasHeight)) {
								String requiredModeStr = "portrait";
								if (mCanvasHeight > mCanvasWidth) {
									requiredModeStr = "landscape";
								}
								Toast.makeText(mContext,
									"It is recommended you turn the phone to " + 
									requiredModeStr +
									" to better edit the picture",
									Toast.LENGTH_LONG).show();
							}
							System.out.println("Scaled the image [pre]: " + bitmapWidth + "," + bitmapHeight);
	                        // The smaller of the two ratios wins. Example: 1600×1200 on 480×800
	                        // gives 0.3 and 0.667, so the image becomes 480×360.
	                        float sX = (float) mCanvasWidth/bitmapWidth;
	                        float sY = (float) mCanvasHeight/bitmapHeight;
	                        float sXY = sX;
	                        if (sY<sX) sXY = sY;
	                        b_map = Bitmap.createScaledBitmap(b_map, 
	                                        (int)(bitmapWidth*sXY), (int)(bitmapHeight*sXY) , true);
	                        bitmapHeight = b_map.getHeight();
	                        bitmapWidth = b_map.getWidth();
	                        System.out.println("Scaled the image [post]: " + bitmapWidth + "," + bitmapHeight);
						}
						// The originals are re-read so they match the scaled size; this also runs
						// when no scaling was needed.
						pixels = new int[bitmapHeight*bitmapWidth];
		                b_map.getPixels(pixels, 0, bitmapWidth, 0,0,bitmapWidth, bitmapHeight); 
						// Clearing the working array makes applyEffect start from the fresh
						// originals rather than from a copy at the old size.
						workingPixels = null;
						// The effect may change the size, so the offsets are computed after it
						// runs.
						applyEffect();
						mImgStartX = (mCanvasWidth-bitmapWidth)/2;
						mImgStartY = (mCanvasHeight-bitmapHeight)/2;
					}
				}

				/**
				 * Does nothing when no image is loaded, and gives up with a log line on an empty
				 * name. The output bitmap is exactly the image size, and internalRender in save
				 * mode draws the image at its corner together with the card views.
				 */
				public synchronized void save(String filename) {
                	if (workingPixels == null) {
                		return;
                	}
                    try {
                    	if ((filename == null) || (filename.length() == 0)) {
                                    System.out.println("ERROR: Did not select a filename");
                                    return;
                    	}
                        // The ".png" ending is added before the stream opens, so the file written
                        // is the one with the ending.
                        filename = withPngExtension(filename);
                        FileOutputStream fos = new FileOutputStream(filename);
                                        
                        Bitmap bitmapToSave = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

                        Canvas c = new Canvas(bitmapToSave);
                        // The save goes through the view's current drawing thread, so the bitmap
                        // gets the same paint filter and cards as the screen.
                        thread.internalRender(c, true);
                                        
                        // The compressed stream is closed here only when compress returns
                        // normally; errors are reported with a toast.
                        bitmapToSave.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        fos.close();
                        Toast.makeText(mContext, "Saved", Toast.LENGTH_LONG).show();
                    } catch (Exception err) {
                        Toast.makeText(mContext, "Error Saving", Toast.LENGTH_LONG).show();
                        err.printStackTrace();
                    }
				}

				/**
                 * The run loop that is the heart of this. It runs until mRun is set
                 * false and in the meanwhile redraws the image when needed.
                 */
                @Override
                public void run() {
                        // Both touch handling and drawing hold the SurfaceHolder lock, so a stroke
                        // never changes pixels halfway through a frame.
                        while (mRun) {
                                Canvas c = null;
                                try {
                                    // The finally block posts the canvas only when a lock was
                                    // obtained.
                                    c = mSurfaceHolder.lockCanvas(null);
                                    synchronized (mSurfaceHolder) {
                                		// stateChanged keeps its initial true value, so every pass
                                		// redraws.
                                		if (stateChanged) {
                                			render(c);
                                		}
                                    }
                                } finally {
                                    // do this in a finally so that if an exception is thrown
                                    // during the above, we don't leave the Surface in an
                                    // inconsistent state
                                    if (c!= null) {
                                    	mSurfaceHolder.unlockCanvasAndPost(c);
                                    }
                                }
                                try {
                                        // The 18 ms pause limits the loop to about 55 passes a
                                        // second (1000 / 18 ≈ 55.6).
                                        Thread.sleep(18);
                                } catch (InterruptedException e) {
                                        e.printStackTrace();
                                }
                        }
                }
                /**
                 * Used to signal the thread whether it should be running or not.
                 * Passing true allows the thread to run; passing false will shut it
                 * down if it's already running. Calling start() after this was most
                 * recently called with false will result in an immediate shutdown.
                 *
                 * @param b true to run, false to shut down
                 */
                public void setRunning(boolean b) {
                    // mRun is volatile, so a value set on the UI thread is seen by the next loop
                    // check; the thread ends after its current pass.
                    mRun = b;
                }

                /* Callback invoked when the surface dimensions change. */
                public void setSurfaceSize(int width, int height) {
                    // synchronized to make sure these all change atomically
                    synchronized (mSurfaceHolder) {
                        // The size must be stored before scaleTheImageIfNeeded runs, because that
                        // method waits for values other than 1. The first real size therefore fits
                        // any image opened earlier.
                        mCanvasWidth = width;
                        mCanvasHeight = height;
                        // Passing null makes the method rebuild the bitmap from the stored
                        // original pixels.
                        scaleTheImageIfNeeded(null); // rescale/resize the image if needed
                        if (workingPixels != null) {
        					mImgStartX = (mCanvasWidth-bitmapWidth)/2;
        					mImgStartY = (mCanvasHeight-bitmapHeight)/2;
                        }
                        System.out.println("The width of canvas is : " + mCanvasWidth);
                        System.out.println("The height of canvas is : " + mCanvasHeight);
                    }
                }
                
				/**
				 * Screen drawing path, which centres the image on the canvas.
				 */
				private synchronized void render(Canvas canvas) {
					internalRender(canvas, false);
				}
				
                /**
                 * Draws the image to the canvas passed in
                 */
                private synchronized void internalRender(Canvas canvas, boolean forSave) {
                	// With no image loaded, a hint is drawn at the vertical middle of the canvas,
                	// and any exception from drawing it is ignored.
                	if ((workingPixels == null) || (bitmapWidth <= 0) || (bitmapHeight <= 0)) {
		                try {
							canvas.drawText("Please open a image by selecting open from menu", 0, mCanvasHeight/2 , getTextPaint()); 
		                } catch (Exception e) {}
                	} else {
                		// Offsets are recomputed every frame, so they follow the current canvas
                		// and image sizes.
                		mImgStartX = (mCanvasWidth-bitmapWidth)/2;
        				mImgStartY = (mCanvasHeight-bitmapHeight)/2;
        	            // A new bitmap is built from the working array on every frame, so painted
        	            // changes show on the next pass.
        	            Bitmap b_map = Bitmap.createBitmap(workingPixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        	            canvas.drawColor(Color.WHITE);
    	            	// A save bitmap is only as large as the image, so the image goes at 0,0
    	            	// there, while on screen it is centred.
    	            	if (!forSave) {
    	            		canvas.drawBitmap(b_map, mImgStartX, mImgStartY, bitmapPaint);
    	            	} else {
    	            		canvas.drawBitmap(b_map, 0, 0, bitmapPaint);
    	            	}
	        	        // now the part of drawing cards (card view)
        	            if (cardViews != null) {
        	                // Cards are drawn after the image, so they sit on top. For saving they
        	                // receive the image offset, because the saved bitmap starts at the
        	                // image corner rather than the canvas corner.
        	                for (int i=0; i<cardViews.length; i++) {
    	            			if (!forSave) {
    	            				cardViews[i].onDraw(canvas);
    	            			} else {
        	            			cardViews[i].onDrawTranslated(canvas, thread.mImgStartX, thread.mImgStartY);
    	            			}
        	                }
        	            }
                	}
                }
        }

        /** Handle to the application context, used for toasts and preferences. */
        private Context mContext;

        /** The thread that actually draws the image */
        private DrawingThread thread;
        
        /**
         * Null until the first addCardView; the array order is both the drawing order and the
         * order in which cards get touches.
         */
        private CardView[] cardViews=null;

        /**
         * Weights that turn touch size and pressure into a brush diameter before density scaling.
         */
        private static final int SIZE_CONST_DP = 200;
		private static final int PRESSURE_CONST_DP = 100;
		/**
		 * Display density, set in surfaceCreated and restored from the Bundle; it stays −1 until
		 * one of those runs.
		 */
		private float mScale = -1;

        /**
         * The thread is created here but started in surfaceCreated, once there is a surface to
         * draw on.
         */
        public FotoView(Context context, AttributeSet attrs) {
                super(context, attrs);
        
                // register our interest in hearing about changes to our surface
                SurfaceHolder holder = getHolder();
                holder.addCallback(this);

                // create thread only; it's started in surfaceCreated()
                thread = new DrawingThread(holder, context);
                
                // Preference changes reach onSharedPreferenceChanged through this registration.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                prefs.registerOnSharedPreferenceChangeListener(this);
                
                setFocusable(true); // make sure we get key events
        }

		/**
		 * The brush diameter comes from pressure and contact size. Example: pressure 0 and size 0.1
		 * give 20, times density 2 gives 40, with circle radius 20.
		 */
		private void applyFunctionToTouch(MotionEvent event, int functionToApply) {
			// Locks the same SurfaceHolder as the run loop, so stroke updates and frame drawing do
			// not overlap.
			synchronized (thread.mSurfaceHolder) {
                                
                // A move event can carry several earlier samples; they are applied in order before
                // the current point.
                int N = event.getHistorySize();
                float oldx = -1, oldy = -1;
                for (int i=0; i< N; i++) {
                        float x = event.getHistoricalX(i);
						float y = event.getHistoricalY(i);
                        float size = event.getHistoricalSize(i);
                        // Example: pressure 0.5 and size 0.05 give 50 + 10 = 60, which at density
                        // 1.5 becomes 90, with a circle radius of 45.
                        int R = (int)(event.getHistoricalPressure(i) * PRESSURE_CONST_DP) +
                                			(int)(size * SIZE_CONST_DP);
                        // A zero size falls back to 10 before density scaling.
                        if (R<=0) R = 10;
                        // The compound assignment multiplies by the float density and truncates
                        // back to int.
                        R*= mScale;
                        int Rcircle = R/2;
                        // A sample is skipped when it is within one circle radius of the previous
                        // sample, whether that one was applied or not. With radius 20, a 10-pixel
                        // step is skipped.
                        if ((0 == i) || ((x-oldx)*(x-oldx)+(y-oldy)*(y-oldy) >= (Rcircle*Rcircle))) {
                                thread.applyFunctionToPixel((int)x - thread.mImgStartX, (int)y - thread.mImgStartY, R, Rcircle, functionToApply);
                        } else {
                                System.out.println("ignoring as batch already had the touch x,y");
                        }
                        oldx = x; oldy = y;
                }
                // The current point is always applied when there was no history, since oldx keeps
                // its −1 value.
                float x = event.getX();
                float y = event.getY();
                int R = (int)(event.getPressure() * PRESSURE_CONST_DP) +
                                (int) (event.getSize() * SIZE_CONST_DP);
                if (R<=0) R = 10;
                R*=mScale;
                int Rcircle = R/2;
                // The same distance rule as for the samples, measured from the last historical
                // sample.
                if ((-1 == oldx) || ((x-oldx)*(x-oldx)+(y-oldy)*(y-oldy) >= (Rcircle*Rcircle))) {
                        thread.applyFunctionToPixel((int)x - thread.mImgStartX, (int)y - thread.mImgStartY, R, Rcircle, functionToApply);
                } else {
                        System.out.println("ignoring as batch already had the touch x,y");
                }                        
			}
		}

        /**
         * Order of handling: the gesture detector first, then no image, then card views, then the
         * brush. At touch-down the brush picks colours into the band, moves paint with it, and up
         * or cancel clears the band. So in Selective Image Color mode a stroke repaints only
         * colours near those under the finger when it first landed.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
                // respond to touch screen events.
        		if (EffectActivity.detector.onTouchEvent(event)) {  
        		        return true;  
        		}
                // Without an image the event is still consumed, so nothing else handles it.
                if (thread.workingPixels == null) {
                        // if image not opened return
                        return true;
                }

                // The first card that claims the event stops it, so a card drag does not paint
                // under the card.
                if (cardViews!=null) {
                    for (int i=0; i<cardViews.length; i++) {
                        if (cardViews[i].onTouchEvent(event)) {
                                return true;
                        }
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
						applyFunctionToTouch(event, thread.PICK_COLOR_FUNCTION);
            	} else if ((event.getAction() == MotionEvent.ACTION_UP) ||
            			(event.getAction() == MotionEvent.ACTION_CANCEL)) {
            		thread.removePickedColor();
            	} else {
					applyFunctionToTouch(event, thread.PAINT_FUNCTION);
            	}
            	
                return true;
        }

        /**
         * Fetches the drawing thread corresponding to this view.
         *
         * @return the drawing thread
         */
        public DrawingThread getThread() {
                return thread;
        }
        
        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
        }

        /* Callback invoked when the surface dimensions change. */
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                        int height) {
                thread.setSurfaceSize(width, height);
        }

        /**
         * Density is read here, before the first stroke needs it. A thread that ended after
         * surfaceDestroyed cannot restart, so a copy sharing its pixel arrays takes over. A thread
         * in any other state is left running.
         */
        public void surfaceCreated(SurfaceHolder holder) {
        	mScale = getContext().getResources().getDisplayMetrics().density;
                // start the thread here so that we don't busy-wait in run()
                // waiting for the surface to be created
                if (thread.getState() == Thread.State.NEW) {
                    thread.setRunning(true);
                	thread.start();
            	} else if (thread.getState() == Thread.State.TERMINATED) {
            		thread = new DrawingThread(thread);
            		thread.setRunning(true);
                	thread.start();
            	}
        }

        /**
         * After the run flag is cleared, join is repeated until the thread has ended, even if
         * interrupted, so no frame is drawn after the surface is gone.
         */
        public void surfaceDestroyed(SurfaceHolder holder) {
                // tell the thread to shut down and wait for it to finish
                // this is a clean shutdown
                boolean retry = true;
                thread.setRunning(false);
                while (retry) {
                        try {
                                thread.join();
                                retry = false;
                        } catch (InterruptedException e) {
                                // we will try it again and again...
                        }
                }
        }

        public String openImage(String imagePath) {
                // restore the color prefs and open image
        		getPrefs();

                System.out.println("Image to be opened : " + imagePath);
                // Preferences are reloaded just before this call, so the initial effect applied
                // while opening follows the current settings.
                String res = getThread().openImage(imagePath);
                if (res == null) {
                	// The filename is recorded only when opening succeeded, and the view is then
                	// invalidated.
                	currentImageFilename = imagePath;
                	invalidate();
                }
                return res;
        }

        /** The name that save writes to: ".png" is added to any other name. */
        public static String withPngExtension(String filename) {
            // Only these three spellings count. "photo.pNg" becomes "photo.pNg.png", while
            // "photo.PNG" stays as it is.
            if (!filename.endsWith(".png") && !filename.endsWith(".PNG") && !filename.endsWith(".Png")) {
            	filename = filename + ".png";
            }
            return filename;
        }

        public void save(String filename) {
            System.out.println("Image to be saved to : " + filename);
            if (thread != null) {
                thread.save(filename);
            }
        }

        /**
         * Each call copies into an array one longer; the new card goes last, so it is drawn on top
         * but asked about touches last.
         */
        public void addCardView(CardView cardView) {
                if (cardViews == null) {
                    cardViews = new CardView[1];
                    cardViews[0] = cardView;
                } else {
                    // The copy keeps the earlier cards in their order.
                    CardView newCardViews[] = new CardView[cardViews.length+1];
                    System.arraycopy(cardViews, 0, newCardViews, 0, cardViews.length);
                    newCardViews[newCardViews.length-1] = cardView;
                    cardViews = newCardViews;
                }
        }
        
        /**
         * Set by getPrefs and by restore; compared by exact string in updatePixel, applyEffect,
         * increaseEffect and getTextPaint.
         */
        public String colorPreference="";
        public String initialImageEffectPreference="";
        
		/**
		 * True selects the circular brush in applyFunctionToPixel; false paints the full square.
		 */
		boolean roundedRectanglePreference=true;

		public String currentImageFilename = null;
		
        /**
         * Defaults apply when a key is absent: circle brush, "Image Color", "BlackAndWhite".
         */
        private void getPrefs() {
        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        	roundedRectanglePreference = prefs.getBoolean("roundedRectangle", true);
        	colorPreference = prefs.getString("colors", "Image Color");
        	initialImageEffectPreference = prefs.getString("initialImageEffect", "BlackAndWhite");
        }

        /**
         * Any preference key triggers a toast and a reload of all three settings.
         */
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        	Resources res = getResources();
            Toast.makeText(mContext, res.getString(R.string.helpMsgPrefSaved), Toast.LENGTH_LONG).show();

        	getPrefs(); 
        }

    	/**
    	 * A contrast below −1 or a negative brightness keeps the old value, so callers can change
    	 * one setting alone, as increaseEffect does with brightness −1. Contrast scales each
    	 * channel by c + 1 around mid grey, then brightness multiplies the result, and alpha is
    	 * left alone.
    	 */
    	public static void setContrastAndBrightness(float contrast, float brightness) {
			if (contrast >= -1) {
				mContrast = contrast;
			} // else use old
			if (brightness >= 0) {
				mBrightness = brightness;
			} // else use old
			System.out.println("Brightness=" + brightness + "," + mBrightness +", contrast=" + contrast + "," + mContrast);
				
		    // Example: c = 0.5 gives scale 1.5 and translate −63.75, so 128 stays about 128 and
		    // 200 becomes 236.25. At c = −1 the scale is 0 and every channel becomes 127.5.
		    float translate = (-.5f * (mContrast + 1f) + .5f) * 255f;
			
			  float[] array =
			        {
			            mContrast + 1, 0, 0, 0, translate,
			            0, mContrast + 1, 0, 0, translate,
			            0, 0, mContrast + 1, 0, translate,
			            0, 0, 0, 1, 0
			        };
			
			// Brightness 0.5 halves each channel after contrast; 1 leaves it unchanged.
			float[] brightnessarray =
	        {
	            mBrightness, 0, 0, 0, 0,
	            0, mBrightness, 0, 0, 0,
	            0, 0, mBrightness, 0, 0,
	            0, 0, 0, 1, 0
	        };
			 
			ColorMatrix contrastmatrix = new ColorMatrix(array);
			ColorMatrix brightnessmatrix = new ColorMatrix(brightnessarray);

			// postConcat applies the brightness matrix after the contrast matrix.
			contrastmatrix.postConcat(brightnessmatrix);
			
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(contrastmatrix);
	        // The static paint is shared, so the new filter shows on every later frame and save,
	        // in every view.
	        bitmapPaint.setColorFilter(cf);
    	}

        /**
         * Returns true when image pixels were restored. Keys must match those written in
         * onSaveInstanceState exactly, including the trailing space in "colorPreference " and
         * "CARD_VIEW__TOP_".
         */
        public boolean restore(Bundle inState) {
			synchronized (thread.mSurfaceHolder) {
	        	thread.restore(inState.getIntArray("PIXELS"), inState.getIntArray("WORKING_PIXELS"), 
        				inState.getInt("WORKING_BMAP_WIDTH"), inState.getInt("WORKING_BMAP_HEIGHT"));
	        	// This value is replaced below whenever a positive card count was stored.
	        	cardViews = (CardView[]) inState.getSerializable("CARD_VIEWS");
				mScale = inState.getFloat("SCALE");
				colorMagnifyfactor = inState.getFloat("COLOR_MAGNIFY_FACTOR");
				setContrastAndBrightness(inState.getFloat("CONTRAST"), inState.getFloat("BRIGHTNESS"));
				currentImageFilename = inState.getString("FILENAME"); 
	        	
	        	// card views
	            int l =  inState.getInt("CARD_VIEWS_LENGTH");
	            // Each card is rebuilt from its colour, text and position, because those are the
	            // only fields that were saved.
	            CardView[] cvs = null;
	            if (l > 0) {
		        	cvs = new CardView[l];
	        		for (int i=0; i<l; i++) {
	        			
	        			// A Bundle key missing for an index falls back to the Bundle's default for
	        			// its type.
	        			int colorval = inState.getInt("CARD_VIEW_TEXT_PAINT_" +i);
	                    Paint textPaint = new Paint();
	                    textPaint.setAntiAlias(true); 
	                    textPaint.setColor(colorval);
	                    // The text size is fixed at 12 for rebuilt cards.
	                    textPaint.setTextSize(12);
			        		        
			        	cvs[i] = new CardView(mContext, 
			        				textPaint,
			        				inState.getString("CARD_VIEW_TEXT_" +i),                                                                
			        				inState.getInt("CARD_VIEW_LEFT_" +i),                                                        
			        				inState.getInt("CARD_VIEW__TOP_" +i)
			        				);
	        		}
	        		cardViews = cvs;
	        	}
	            
	            // These values overwrite any preferences loaded earlier by getPrefs.
	            roundedRectanglePreference = inState.getBoolean("roundedRectanglePreference");
	            colorPreference = inState.getString("colorPreference ");
	            initialImageEffectPreference = inState.getString("initialImageEffectPreference");
	            
	            // Working pixels remain null when the saved state had no image.
	            return (thread.workingPixels != null);
			}
        }

        /**
         * Stops the drawing loop and writes the image arrays, card views and settings under keys
         * that restore reads back. The size is written only with a working image, so restore reads
         * 0 and logs when there is none.
         */
        public void onSaveInstanceState(Bundle outState) {
                if (thread != null) {
                	synchronized (thread.mSurfaceHolder) {
		        		// Once run sees false the thread ends, and surfaceCreated later replaces
		        		// it with a copy.
		        		thread.setRunning(false);
		                
		                // store the image data
		                if (thread.pixels != null) {
		                    // Both arrays are stored in full, as int arrays in the Bundle.
		                    outState.putIntArray("PIXELS", thread.pixels);
		                }
		                if (thread.workingPixels != null) {
		                    outState.putIntArray("WORKING_PIXELS", thread.workingPixels);
		                }
		                
	                	if (thread.workingPixels != null) {
	                		outState.putInt("WORKING_BMAP_HEIGHT", thread.bitmapHeight);
	                		outState.putInt("WORKING_BMAP_WIDTH", thread.bitmapWidth);
	                	}
                	}
	            	// Each card is stored by index as text colour, text and position, with the
	            	// count written separately.
	            	if (cardViews != null) {
	            		outState.putInt("CARD_VIEWS_LENGTH", cardViews.length);
	            		for (int i=0; i<cardViews.length; i++) {
	            			outState.putInt("CARD_VIEW_TEXT_PAINT_" +i, cardViews[i].mPaint.getColor());
	            			outState.putString("CARD_VIEW_TEXT_" +i , cardViews[i].mText);
	            			outState.putInt("CARD_VIEW_LEFT_" +i , cardViews[i].getPosition().x);
	            			outState.putInt("CARD_VIEW__TOP_" +i , cardViews[i].getPosition().y);
	            		}
	            	}
					// Density and the static colour settings are saved, so restore can bring them
					// back without waiting for surfaceCreated.
					outState.putFloat("SCALE", mScale);
					outState.putString("FILENAME", currentImageFilename);
	                outState.putFloat("COLOR_MAGNIFY_FACTOR", colorMagnifyfactor);
					outState.putFloat("CONTRAST", mContrast);
	                outState.putFloat("BRIGHTNESS", mBrightness);
	                outState.putBoolean("roundedRectanglePreference", roundedRectanglePreference);
	                outState.putString("colorPreference ", colorPreference);
	                outState.putString("initialImageEffectPreference", initialImageEffectPreference);
                }
        }

		/**
		 * Returns a new text paint whose color follows the color
		 * preference.
		 */
		public Paint getTextPaint() {
	    	// A new paint is made on each call; only the three "More" preferences change the
	    	// colour, and every other value gives black.
	    	Paint textPaint = new Paint();
	    	textPaint.setAntiAlias(true);
			int textColor = Color.BLACK;
			if (colorPreference.length() > 0) {
				if (colorPreference.equals("Red More")) {
					textColor = Color.RED;
				} else if (colorPreference.equals("Green More")) {
					textColor = Color.GREEN;
				} else if (colorPreference.equals("Blue More")) {
					textColor = Color.BLUE;
				}
			} 
			
			textPaint.setColor(textColor);
			textPaint.setTextSize(12);
			return textPaint;
		}
		

}
