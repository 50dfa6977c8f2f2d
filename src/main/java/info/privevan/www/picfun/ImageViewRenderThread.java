package info.privevan.www.picfun;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.zenvavex.R;

import info.privevan.www.imageprocessing.PencilSketchEffect;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Thread that draws the sketched image on the surface.
 */
public class ImageViewRenderThread extends Thread {
    /*
     * member (state) fields
     */

    /** The opened image */
    private Bitmap bMap;
    
    /** The sketched image that is drawn on the canvas */
    private Bitmap workingBMap; 
    
    private Bitmap bScaledMap;
    
    private int[] pixels;
    
    private int[] workingPixels; 
    
    
    /** Current height of the surface/canvas. */
    int mCanvasHeight = 1;

    /** Current width of the surface/canvas. */
    int mCanvasWidth = 1;

    private int staticDisplayW;
    private int staticDisplayH;

    /** Whether the render loop keeps running */
    private volatile boolean mRun;

    /** Handle to the surface manager object we interact with */
    private SurfaceHolder mSurfaceHolder;
    
    /** Handle to the context, used for toasts and progress dialogs. */
    private Context mContext;
    
    private Resources res; 

    private int mImgStartX;
    private int mImgStartY;

    private PencilSketchEffect pse;
    
    private String imagePath;
    
    private boolean stateChanged = true;
    
    private Activity activity;

    public ImageViewRenderThread (SurfaceHolder surfaceHolder, Context context) {
    	Log.d(Constants.APP_NAME, "creating brand new render thread");
        // get handles to some important objects
        mSurfaceHolder = surfaceHolder;
        mContext = context;
    }
    
    /**
     * Carries state into a new thread, since a finished Thread cannot be restarted. mRun and
     * activity are not copied, so setRunning and setActivity are needed again.
     */
    public ImageViewRenderThread (ImageViewRenderThread other){
    	
    	mSurfaceHolder = other.mSurfaceHolder;
        mContext = other.mContext;
        
        bMap = other.bMap;
        workingBMap = other.workingBMap;
        bScaledMap = other.bScaledMap;
        pixels = other.pixels;
        workingPixels = other.workingPixels;
        
        mCanvasHeight = other.mCanvasHeight;
        mCanvasWidth = other.mCanvasWidth;
        
        staticDisplayW = other.staticDisplayW;
        staticDisplayH = other.staticDisplayH;
        
        mImgStartX = other.mImgStartX;
        mImgStartY = other.mImgStartY;
        
        pse = other.pse;
        imagePath = other.imagePath;
        res = other.res;
    }
    
    /**
     * Files of 4 MB or more are refused with a toast and nothing changes. On any error the
     * previous image and sketch stay in place.
     */
    public void openImage(String imgPath,int radius){
    	Bitmap previousBMap = bMap;
    	
    	try {
    		// 4 MB file size limit ( 4096KB)
        	int MAX_FILE_SIZE = 4096*1024; 
        	File file = new File(imgPath);
        	if(file.length() >= MAX_FILE_SIZE){
        		Toast.makeText(mContext, "File size is higher than 4MB.", Toast.LENGTH_LONG).show();
        	}else{
				FileInputStream in = new FileInputStream(imgPath);
				BufferedInputStream buf = new BufferedInputStream(in);
				
				// subsample large files while decoding
				if(buf.available() > 512000){
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Sample size grows with the square root of the byte count: about 3,663,463
					// bytes gives sqrt(160) ≈ 12.6, truncated to 12.
					opts.inSampleSize = (int) Math.sqrt(buf.available() / 22896.64);
					// A null decode result fails at getWidth and ends in the catch below.
					bMap = BitmapFactory.decodeStream(buf, null, opts);
				}else{
					bMap = BitmapFactory.decodeStream(buf);
				}
				// Caps the longest side at 800 and keeps the aspect ratio; 1200x900 becomes
				// 800x600.
				int MAX_SIDE_SIZE = 800;
				int w = bMap.getWidth();
				int h = bMap.getHeight();
				if(w > MAX_SIDE_SIZE || h> MAX_SIDE_SIZE){
					//need to scale
					if(w>h){
						int newW = MAX_SIDE_SIZE;
						int newH = (int) (((float)MAX_SIDE_SIZE)*h)/w;
						bMap = Bitmap.createScaledBitmap ( bMap, newW, newH, true );
					}else{
						int newH = MAX_SIDE_SIZE;
						int newW = (int) (((float)MAX_SIDE_SIZE)*w)/h;
						bMap = Bitmap.createScaledBitmap ( bMap, newW, newH, true );
					}
					
				}
				// A mutable ARGB_8888 copy, so every filter reads 32-bit ARGB pixels.
				bMap = bMap.copy(Bitmap.Config.ARGB_8888, true);
				
				Log.d(Constants.APP_NAME, "Opening the foto with width/height being " + staticDisplayW + " and " + staticDisplayH);
				// setDisplayWidthHeight must run first; these values cap the sketch size inside
				// PencilSketchEffect.
				pse = new PencilSketchEffect(bMap,staticDisplayW,staticDisplayH);
				Log.d(Constants.APP_NAME,"applying sketch effect...");
				// A non-positive radius falls back to DEFAULT_RADIUS.
				if(radius > 0){
					workingBMap = pse.getSketchBitmap(radius);
				}else{// radius not positive: use the default
					workingBMap = pse.getSketchBitmap(PencilSketchEffect.DEFAULT_RADIUS);
				}
				
				Log.d(Constants.APP_NAME,"applied sketch effect...");
				
				pixels = new int[bMap.getWidth()*bMap.getHeight()];
				bMap.getPixels(pixels, 0, bMap.getWidth(), 0, 0, bMap.getWidth(), bMap.getHeight());
				
				workingPixels = new int[workingBMap.getWidth()*workingBMap.getHeight()];
				workingBMap.getPixels(workingPixels, 0, workingBMap.getWidth(), 0, 0, workingBMap.getWidth(), workingBMap.getHeight());
				imagePath = imgPath;
				
				in.close();
				buf.close();
				
				// Centers the sketch. Offsets go negative when the image is larger than the
				// canvas, cropping it evenly.
				mImgStartX = (mCanvasWidth - workingBMap.getWidth() ) / 2;
				mImgStartY = (mCanvasHeight - workingBMap.getHeight() ) / 2;
				
        	}// if file size condition ends
			
		} catch (Throwable e) {
			bMap = previousBMap;
			// setResources must have been called, or this line throws from inside the catch.
			Toast.makeText(mContext, res.getString(R.string.errInternal), Toast.LENGTH_LONG).show();
			Log.e(Constants.APP_NAME,"Error reading file", e);
		}
    	
    }
    
    /**
     * Recomputes the sketch with the given radius on a background thread.
     */
    public void updateImage(int radius){
    	Log.d(Constants.APP_NAME, "updating the image...");
    	// Needs a thread that can show a dialog. openImage must have succeeded first; otherwise
    	// pse is null and the failure is only logged.
    	final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setCancelable(false);
		pd.setMessage(res.getString(R.string.updating));
		pd.show();
		Thread t=new Thread()
		{
			public void run(){
				try {
					// Shares the render loop's lock, so a frame never draws a half-updated bitmap
					// or offsets.
					synchronized (mSurfaceHolder) {
						workingBMap = pse.getSketchBitmap(radius);
						
						pixels = new int[bMap.getWidth()*bMap.getHeight()];
						bMap.getPixels(pixels, 0, bMap.getWidth(), 0, 0, bMap.getWidth(), bMap.getHeight());
						
						workingPixels = new int[workingBMap.getWidth()*workingBMap.getHeight()];
						workingBMap.getPixels(workingPixels, 0, workingBMap.getWidth(), 0, 0, workingBMap.getWidth(), workingBMap.getHeight());
						
						mImgStartX = (mCanvasWidth - workingBMap.getWidth())/2;
						mImgStartY = (mCanvasHeight - workingBMap.getHeight())/2;
						
					}// synchronized ends
					Log.d(Constants.APP_NAME, "updated the image...");					
				} catch (Throwable ex) {
					Log.e(Constants.APP_NAME, "Error occured in updating image",ex);
				} finally{
					// In finally so the non-cancelable dialog closes even when the update fails.
					pd.dismiss();
				}
			}
		};

		t.start();
		
    }
    
    /**
     * Save the image at right location with right name.
     * in case share is true, then sending intent to share to all available parties.
     * 
     * @param shouldShare
     */
    public void save(final boolean shouldShare){
    	// Re-renders the full original, which can be slow, so the work runs on a worker thread
    	// behind a dialog.
    	final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setCancelable(false);
		pd.setMessage(res.getString(R.string.saving));
		pd.show();
    	
		Thread t=new Thread()
		{
			public void run(){
				
				FileOutputStream out = null;
				try {
					Bitmap bmap = null;
					Log.d(Constants.APP_NAME, "Saving the image...");
					synchronized (mSurfaceHolder) {
						// Uses the same lock as updateImage while pse is read.
						bmap = pse.getSketchBitmapFromOriginal();
					}
					
					Log.d(Constants.APP_NAME, "Compressing and Saving the image....");
					String picName = getNewName(imagePath);
					out = new FileOutputStream(picName);
					// PNG is lossless, so the quality argument is ignored.
					bmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					Log.d(Constants.APP_NAME, "Saved the image successfully...");
					
					if(shouldShare){
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						Uri screenshotUri = Uri.fromFile(new File(picName));
						sharingIntent.setType("image/png");
						sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
						// setActivity must have been called before sharing is requested.
						activity.startActivity(Intent.createChooser(sharingIntent, "via fotolab"));
					}
					
				} catch (Throwable e) {
					Log.e(Constants.APP_NAME,"Error in saving the image", e);
				} finally{
					if (out != null) {
						try { out.close(); } catch (Throwable e) { Log.e(Constants.APP_NAME,"Error in closing output stream while saving the image", e); }
					}
					pd.dismiss();
				}
			}
		};

		t.start();
		
    }
    
    /**
     * Builds a new file name in the saved image folder from the first
     * characters of the original name and the current time.
     * At most 10 attempts are made.
     */
	private String getNewName(String oldFileToBeSavedName) {
		int MAX_RETRIES = 10;
		int retries = 0;
		String picName = ""; 
		while( retries++ < MAX_RETRIES ){
			// file name without folder and extension
			String oldName =oldFileToBeSavedName.substring(oldFileToBeSavedName.lastIndexOf("/")+1).replaceAll("\\..*", "");
			// in case name is too big, we just chop it.
			int nameSize = oldName.length() > 5 ?  5 :oldName.length();
			oldName = oldName.substring(0, nameSize);
			picName = Constants.SAVED_IMAGE_FOLDER + oldName +System.currentTimeMillis() +".png";
			File picFile = new File(picName);
			// A name that already exists is retried with a fresh timestamp.
			if(!picFile.exists()){
				return picName;
			}
			
		}
		// save catches this and only logs it.
		throw new RuntimeException("couldn't get a name");
	}
	

	/*
	 * Threading and similar reusable code here.
	 */

    @Override
    public void run() {
    	// Redraws about every 100 ms while mRun is true. stateChanged is never cleared in this
    	// class, so every pass repaints.
    	while (mRun) {
    		Canvas c = null;
            try {
                c = mSurfaceHolder.lockCanvas(null);
                synchronized (mSurfaceHolder) {
                	if(stateChanged){
                        render(c);
                    }
                }
            } catch (Throwable ex){
            	Log.e(Constants.APP_NAME,"Exception occured in updating canvas", ex);
            } finally {
                // do this in a finally so that if an exception is thrown
                // during the above, we don't leave the Surface in an
                // inconsistent state
                if (c != null) {
                    // Only a canvas that was actually locked is posted back.
                    mSurfaceHolder.unlockCanvasAndPost(c);
                }
            }
            try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Log.e(Constants.APP_NAME, "error in thread", e);
			}
        }
    }
    /**
     * Starts/stops the render loop.
     */
    public void setRunning(boolean b) {
        // With false, the loop exits after finishing its current pass and sleep.
        mRun = b;
    }
    /**
     * Set the surface size.
     */
    public void setSurfaceSize(int width, int height) {
        // synchronized to make sure these all happen atomically
        synchronized (mSurfaceHolder) {
            mCanvasWidth = width;
            mCanvasHeight = height;
            if(workingBMap != null){
                // The sketch is re-centered whenever the surface size changes.
                mImgStartX = (mCanvasWidth - workingBMap.getWidth() ) / 2;
                mImgStartY = (mCanvasHeight - workingBMap.getHeight() ) / 2;
            }
        }
    }

    boolean doKeyDown(int keyCode, KeyEvent msg) {
        return false;
    }

    boolean doKeyUp(int keyCode, KeyEvent msg) {
        return false;
        
    }

    private void render(Canvas canvas) {
		if(workingBMap != null){
			// The black fill clears whatever lies outside the image from earlier frames.
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(workingBMap, mImgStartX, mImgStartY, null);
		}
    }

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setDisplayWidthHeight(int width, int height) {
		Log.d(Constants.APP_NAME, "setting static width/height to be " + width + " and " + height);
		this.staticDisplayH = height;
		this.staticDisplayW = width ;
	}

	public void setResources(Resources resources) {
		this.res = resources;
	}

}
