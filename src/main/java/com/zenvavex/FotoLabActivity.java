/*
 * Runs the landing screen: it makes sure a fotolab folder exists on external storage, shows a
 * layout with effect, sketch and camera buttons, and offers a menu to rescan media, exit or use
 * the camera. A camera capture comes back through onActivityResult, which registers the picture in
 * the media store, records its file path in fileFromCamera through getPath, writes the image and
 * opens PostCameraActivity. The effect and sketch buttons hand fileFromCamera to their screens, so
 * they pass an empty string until a capture has come back. Subclasses can swap layoutId or fill in
 * delegateOnCreate, which runs after the buttons are wired.
 */
package com.zenvavex;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.talberel.fotolab.EffectActivity;
import com.talberel.fotolab.PicfunActivity;
import com.talberel.fotolab.PostCameraActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class FotoLabActivity extends Activity {
	
	protected String fileFromCamera = ""; 
	/**
	 * Read by setLandingScreen, so a subclass that assigns another layout before onCreate runs
	 * changes the screen; that layout must still contain the three button ids looked up there.
	 */
	protected int layoutId = R.layout.landing_screen;
	
    /** Called when the activity is first created. */    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /** we save it to /sdcard/fotolab */ 
        File fotolabFolder = new File("/sdcard/fotolab/"); 
        if (!fotolabFolder.exists()) {
        	fotolabFolder.mkdir();
        } else {
        	// If a plain file already occupies the folder path, only a warning is shown and
        	// startup continues.
        	if (fotolabFolder.isFile()) { 
        		Resources res = getResources();
        		(Toast.makeText(getApplicationContext(), 
        				res.getString(R.string.errFotolabIsAFile), Toast.LENGTH_LONG))
        				.show(); 
        	}
        }
        // The layout is set before the hook so that subclasses can already find its views.
        this.setLandingScreen(); 
        this.delegateOnCreate(); 
    }
    
    /** Hook for subclasses */
    protected void delegateOnCreate() {
    }
    
    /**
     * Set the landing screen and wire up its effect, sketch and camera buttons
     */
    protected void setLandingScreen() {
    	this.setContentView(this.layoutId);
        final ImageButton effectImageButton =
        	(ImageButton)findViewById(R.id.EffectImageButton); 
        effectImageButton.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent effectActivityIntent = 
					new Intent(FotoLabActivity.this, EffectActivity.class);
				effectActivityIntent.putExtra("fileFromCamera", 
						FotoLabActivity.this.fileFromCamera);
				FotoLabActivity.this.startActivity(effectActivityIntent);        			
			}
        });
        
        final ImageButton sketchImageButton =
        	(ImageButton)findViewById(R.id.SketchImageButton); 
        sketchImageButton.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent picfunActivityIntent = 
					new Intent(FotoLabActivity.this, PicfunActivity.class);
				picfunActivityIntent.putExtra("fileFromCamera", 
						FotoLabActivity.this.fileFromCamera);
				FotoLabActivity.this.startActivity(picfunActivityIntent);        			
			}
        });
        
        final ImageButton cameraImageButton =
        	(ImageButton)findViewById(R.id.CameraImageButton); 
        cameraImageButton.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
		    	Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		    	// Request code 0 is the value onActivityResult checks to recognise a camera
		    	// result; the menu's camera item uses the same code.
		    	startActivityForResult(intent, 0);
			}
        });
    }

    /**
     * Create the menu to use
     */
    @Override
                    public boolean onCreateOptionsMenu(Menu menu) {
                            MenuInflater inflater = getMenuInflater();
                            inflater.inflate(R.menu.menu, menu);
                            return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            boolean result;
            switch (item.getItemId()) {
            case R.id.scanMedia:
            	this.rescanMedia(); 
            	result = true; 
            	break;
            case R.id.exit:
                    this.finish();
                    result = true;
                    break;
            case R.id.camera:
            	  Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            	  startActivityForResult(intent, 0);
            	  result = true;
            	  break;
            default:
                    result = super.onOptionsItemSelected(item);
            }
            return result;
    }
    
    /**
     * Trigger the media being scanned 
     */
    public void rescanMedia() {
    	// Asks the media scanner to scan the whole external storage root so that it picks up newly
    	// written pictures.
    	this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
    			Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }
    
    /** 
     * Called when the camera activity fires off a result. The result should be
     * an image
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// Code 0 for camera.
			Bitmap b = (Bitmap) intent.getExtras().get("data");
			ContentValues cv = new ContentValues();
			cv.put(Images.ImageColumns.TITLE, "fotolab");
			cv.put(Images.ImageColumns.BUCKET_ID, "test");
			cv.put(Images.ImageColumns.DESCRIPTION, "Image taken by fotolab");
			cv.put(Images.ImageColumns.MIME_TYPE, "image/png");
			// Inserting the row first yields the content Uri that getPath resolves and that the
			// image bytes are then written into.
			Uri u = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, cv);
			// Update the temporary file path, which is used on the effects screen
			// as the file from camera 
			this.fileFromCamera = this.getPath(u);
			
			// Store the image
			try {
				// If opening or writing fails, the exception is only printed and
				// PostCameraActivity is not started, although fileFromCamera already points at the
				// new row.
				OutputStream outstream = getContentResolver().openOutputStream(u);
				// PNG is lossless, so the quality argument of 70 has no effect on the output.
				b.compress(Bitmap.CompressFormat.PNG, 70, outstream);
				outstream.close();
				(Toast.makeText(getApplicationContext(), "Select the effect. The " +
						"picture you took will be automaticaly opened", Toast.LENGTH_LONG)).show();
				Intent postCameraIntent = new Intent(this, PostCameraActivity.class); 
				// The content Uri itself is passed here, not the file path, under a different
				// extra key than the one the buttons use.
				postCameraIntent.putExtra("fileUriFromCamera", u); 
				this.startActivity(postCameraIntent); 
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
    }
    
    /**
     * Gets the actual absolute path to the image on the filesystem 
     */
    protected String getPath(Uri uri) {
    	String[] projection = { MediaStore.Images.Media.DATA };
    	// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
    	Cursor cursor = managedQuery(uri, projection, null, null, null);
    	String path=null;
    	if(cursor!=null) {
		    int column_index = 
		    	cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    // Only the first row's DATA column is read; a null cursor leaves the result null.
		    cursor.moveToFirst();
		    path = cursor.getString(column_index);
    	}
    	return path; 
    }
    
}
