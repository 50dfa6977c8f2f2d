/*
 * Runs the photo editing screen. It gets an image either from a camera file path passed in the
 * launch intent or from the system image picker, and loads it into the FotoView. It then sends
 * menu items, on-screen buttons and slider dialogs to that view and to static effect settings. One
 * static mode decides what is allowed: with no image, touches skip gesture handling and file
 * selection starts again on resume; with an image, toggleMode switches between edit and command,
 * showing or hiding the command buttons. Saving records the written path in lastFileSaved so Share
 * can send it, and the mode and the view's state survive recreation through the saved-instance
 * bundle.
 */
package com.talberel.fotolab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvavex.R;
import com.talberel.fotolab.effects.RotateEffect;
import com.talberel.fotolab.gestures.AdvancedGestureDetector;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EffectActivity extends Activity {

	/**
	 * Values of mMode. Only MODE_COMMAND shows the five command buttons, and MODE_NO_IMAGE blocks
	 * gestures, saving and toggling.
	 */
	public static final int MODE_EDIT = 0;
	public static final int MODE_COMMAND = 1;
	public static final int MODE_NO_IMAGE = 2;
	
	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult along with
	 * SELECT_PICTURE. REQUEST_LOAD is only logged there.
	 */
	private static final int REQUEST_SAVE = 2;
	private static final int REQUEST_LOAD = 3;
	
	/**
	 * Shared by every instance of the activity. onCreate calls advDetector.init with the new
	 * activity, and the GestureDetector passes touch events to it.
	 */
	public static AdvancedGestureDetector advDetector = new AdvancedGestureDetector();
	public static GestureDetector detector = new GestureDetector(advDetector);
	
	/**
	 * Text and layout position of the last text overlay, captured from the EditText when its
	 * editor action fires.
	 */
	public static String textOverlay = "";
	public static int textOverlayLeft = 0, textOverlayTop = 0;
	
	private static final int SELECT_PICTURE = 1;
	
	View.OnTouchListener gestureListener;
	/**
	 * Static, so the mode outlives a single activity instance. onDestroy and the exit menu item
	 * reset it to MODE_NO_IMAGE so that a later instance starts by selecting a file.
	 */
	private static int mMode = MODE_NO_IMAGE;	
	
	/**
	 * Flipped on every onPostResume, so file selection runs on at most every other resume. The
	 * resume right after the picker returns sees false and does not reopen it, even if no image
	 * was loaded.
	 */
	boolean bAlternate = true;	
	/**
	 * Path of the last file written by a save. Null means Share must save first, and choosing a
	 * new picture clears it.
	 */
	String lastFileSaved = null;
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mMode = MODE_NO_IMAGE;
		System.out.println("onDestroy, mode is : " + mMode);
	}	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		System.out.println("onPause, mode is : " + mMode);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		System.out.println("onStart, mode is : " + mMode);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		System.out.println("onStop, mode is : " + mMode);
	}
	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		System.out.println("Mode in postResume : " + mMode);
		// onActivityResult runs before the resume, so the mode it sets decides here whether
		// another selection is still needed.
		if(bAlternate && EffectActivity.MODE_NO_IMAGE == mMode)
		{
			selectFile();
		}
		bAlternate = !bAlternate;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The FotoView writes its own state into the same bundle. onCreate reads it back through
		// restore only when the saved mode says an image was loaded.
		FotoView fv = (FotoView)findViewById(R.id.foto_view);
		if(fv != null)
		{
			fv.onSaveInstanceState(outState);
		}
				
		System.out.println("Saving mode in OnSaveInstanceState : " + mMode);
		outState.putInt("MODE", mMode);

		super.onSaveInstanceState(outState);
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gestures are handled only once an image is loaded. With no image, or when the detector
		// does not consume the event, the default handling applies.
		if((mMode != EffectActivity.MODE_NO_IMAGE) && detector.onTouchEvent(event))
			return true;
		return super.onTouchEvent(event);
	}		
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.effect_main);
        
        // Binds the static gesture helper to this new instance before any touch can reach it.
        advDetector.init(this);
        
        if(savedInstanceState != null)
		{
			mMode = savedInstanceState.getInt("MODE");
			System.out.println("Retrieved mode in OnCreate : " + mMode);
			if(mMode != MODE_NO_IMAGE)
			{
				FotoView fv = (FotoView)findViewById(R.id.foto_view);
				// If the view cannot rebuild its image, the mode falls back to no image, which
				// makes onPostResume start file selection again.
				if(!fv.restore(savedInstanceState))
				{
					mMode = MODE_NO_IMAGE;
					System.out.println("Mode as fotoview restone failed : " + mMode);
				}
			}
		}
        
        // Wires the text field and the command buttons. It returns early, leaving the buttons
        // unwired, when the text field is missing from the layout.
        initModes();        
    }
    
    private void selectFile()
	{
    	// Check if the app started to start a file.
		Bundle bundle = this.getIntent().getExtras();
		String fileFromCamera = null;
		if ( bundle != null )
		{		
			// The camera path is used once. It is also removed from the intent, so later calls,
			// such as from the Open menu item, show the picker instead of reopening the same file.
			fileFromCamera = bundle.getString("fileFromCamera");
			bundle.remove("fileFromCamera");
			this.getIntent().removeExtra("fileFromCamera");
		}
		
		// A missing or empty path falls through to the system picker, whose result arrives in
		// onActivityResult with SELECT_PICTURE.
		if(fileFromCamera != null && fileFromCamera.length() > 0)
		{
			FotoView fotoView = (FotoView)findViewById(R.id.foto_view);
			if(fotoView == null)
			{
				Resources res = getResources(); 
				Toast.makeText(getApplicationContext(), res.getString(R.string.errInternal), Toast.LENGTH_SHORT).show();
				mMode = MODE_NO_IMAGE;
				System.out.println("ERROR, fotoView/selectedImagePath after selectPicture : " + fotoView + "," + fileFromCamera);
			}
			else
			{
				// The mode is set to edit before opening so that the failure path below can reset
				// it. openImage returns an error message, or null on success.
				mMode = MODE_EDIT;
				System.out.println("open camera picture successful, mode is : " + mMode);
				String err = fotoView.openImage(fileFromCamera);
				if(err != null)
				{
					Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
					mMode = MODE_NO_IMAGE;
					System.out.println("Could not open image after select picture, mode is : " +  mMode);
				}
			}			
		}
		else
		{
		Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.selectPicture)), SELECT_PICTURE);
		
		}
	}
    
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {    
    	// Cancelling the picture choice closes the activity only while there is no image to
    	// edit.
    	if (resultCode==RESULT_CANCELED && requestCode==SELECT_PICTURE && mMode == MODE_NO_IMAGE)
    		EffectActivity.this.finish();
    	
    	// The result intent is read only on RESULT_OK, since a cancelled result may carry no
    	// intent.
    	if (resultCode==RESULT_OK) 
    	{
           if (requestCode==SELECT_PICTURE) 
           {
        		Uri uri=intent.getData();
        		// A new picture has not been saved yet, so Share must save it first.
        		lastFileSaved = null;
        		// The content URI is turned into a file path through MediaStore because openImage
        		// takes a path. A URI that resolves to no path ends in the internal-error toast.
        		String path = getPath(uri); 
        		FotoView fotoView = (FotoView)findViewById(R.id.foto_view);        		 
        		
        		// Either failure leaves the mode at no image, so a later post-resume can start
        		// selection again.
        		if(path == null || fotoView == null)
        		{
        			Resources res = getResources(); 
        			Toast.makeText(getApplicationContext(), res.getString(R.string.errInternal), Toast.LENGTH_SHORT).show();
        			mMode = MODE_NO_IMAGE;
        			System.out.println("ERROR, fotoView/selectedImagePath after selectPicture : " + fotoView + "," + path);
        		}
        		else
        		{
        			mMode = MODE_EDIT;
        			System.out.println("Select picture successful, mode is : " + mMode);
        			String err = fotoView.openImage(path);
        			if(err != null)
        			{
        				Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
        				mMode = MODE_NO_IMAGE;
        				System.out.println("Could not open image after select picture, mode is : " +  mMode);
        			}
        			else
        			{
        				Resources res = getResources();
        				Toast.makeText(getApplicationContext(), 
        						res.getString(R.string.helpMsgOnFileOpen), Toast.LENGTH_SHORT).show();
        				
        			}
        		}
             }    	
           else if(requestCode==REQUEST_SAVE)
           {
				// If saved new file, upate filename
        	   System.out.println("Saving...");
        	   // The written path is kept so Share can send this file without saving again.
        	   lastFileSaved = FotoView.withPngExtension(intent.getStringExtra("RESULT_PATH"));
        	   // The FotoView writes the image to the path chosen in the save dialog, and the
        	   // storage is then rescanned.
        	   FotoView f = (FotoView) findViewById(R.id.foto_view);
        	   f.save(lastFileSaved);        	   
				rescanMedia();
			}
           else if(requestCode==REQUEST_LOAD)
           {
        	   System.out.println("Loading...");
           }
           else if(resultCode==RESULT_CANCELED)
           {
        	   Logger.getLogger(EffectActivity.class.getName()).log(Level.WARNING, "file not selected");
           }
    	}
    }
    
    /**
     * Reads the MediaStore DATA column of the first row as the file path. Returns null when the
     * query gives no cursor, no row or no such column.
     */
    private String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if(cursor != null && cursor.moveToFirst())
        {
	        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	        return column_index < 0 ? null : cursor.getString(column_index);
        }
        else
        	return null;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.effect_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.open:
        	selectFile();
            return true;
        case R.id.save:
        	save();
        	return true;
        case R.id.share:
        	// Share reuses the last written file. After an earlier Save or Save As, the check
        	// passes without writing again.
        	if ( lastFileSaved == null )
			{
				// If there was no "last saved file" -> save a new one
				// and keep it
				save();
			}
			// save writes nothing while no image is loaded or the view is missing, which leaves
			// lastFileSaved null.
			if ( lastFileSaved == null )
			{
				// Nothing could be saved, so there is nothing to share
				return true;
			}
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			// The saved file is offered as a PNG file URI through a chooser.
			Uri screenshotUri = Uri.fromFile(new File(lastFileSaved));
			sharingIntent.setType("image/png");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			startActivity(Intent.createChooser(sharingIntent, "via fotolab"));
        	return true;
        case R.id.scanMedia:
 			rescanMedia();        	  
        	return true;
        case R.id.saveAs:
        	Intent iSave = new Intent(getBaseContext(), FileSaveDialog.class);
            // The dialog starts in the fixed fotolab folder. It returns the chosen path as
            // RESULT_PATH to onActivityResult with REQUEST_SAVE.
            iSave.putExtra("START_PATH", "/sdcard/fotolab");
            startActivityForResult(iSave, REQUEST_SAVE);
        	return true;
        case R.id.paintoptions:        	
        	Intent intent = new Intent(this, PreferencesActivity.class);
            startActivity(intent);
        	return true;
        case R.id.rotateImage:            
        	FotoView f = (FotoView) findViewById(R.id.foto_view);
        	// The effect name is set on the view before its thread is asked to apply an effect,
        	// the same pairing the effect dialog uses.
        	f.initialImageEffectPreference="Rotate";
        	f.getThread().applyEffect();
        	
        	return true;
        case R.id.exit:
        	EffectActivity.this.finish();
        	// Reset after finish because mMode is static. Without this, a later instance created
        	// without saved state would keep the edit mode with no image.
        	mMode = MODE_NO_IMAGE;
        	System.out.println("Exit, mode is : " + mMode);
        	return true;
        default:
        	return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks the media scanner to scan the whole external storage so that gallery apps list newly
     * saved files.
     */
    public void rescanMedia()
    {
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }
    
    private void save()
    {
    	System.out.println("Save, mode is : " + mMode);
    	if(mMode != MODE_NO_IMAGE)
    	{
    		View fv = findViewById(R.id.foto_view);
    		if(fv != null)
    		{
    			FotoView fotoView = (FotoView)fv;
    			// The new name comes from the currently open file and is stored before writing, so
    			// Share can reuse it.
    			lastFileSaved = Util.getNewName(fotoView.currentImageFilename);
    			fotoView.save(lastFileSaved);
    			Resources res = getResources();
    			Toast.makeText(getApplicationContext(), res.getString(R.string.saved)+" "+ fotoView.currentImageFilename, 
    					Toast.LENGTH_LONG).show();
    			rescanMedia();
    		}
    	}
    }
    
    public void toggleMode()
    {
    	if(MODE_NO_IMAGE == mMode)
    	{
    		// nothing to do as there is no image! This should not have been called!
    		System.out.println("ERROR: Why was toggleMode called when no image");
    		return;
    	}
    	// Flips between edit and command. For example, edit becomes command and shows the buttons,
    	// and a second call hides them again.
    	mMode = (mMode== MODE_EDIT)?MODE_COMMAND:MODE_EDIT;
    	
    	System.out.println("Toogled mode to : " + mMode);
    	
    	// Only the effect button is checked; the other four buttons are looked up from the same
    	// layout without a check.
    	if(findViewById(R.id.EffectImageButton) == null)
    	{
    		System.out.println("No Effect Image button to show command mode");
    		return;
    	}
    	
    	switch(mMode)
    	{
    	case MODE_COMMAND:
    		findViewById(R.id.EffectImageButton).setVisibility(View.VISIBLE);
    		findViewById(R.id.SaveImageButton).setVisibility(View.VISIBLE);
    		findViewById(R.id.PaletteImageButton).setVisibility(View.VISIBLE);
    		findViewById(R.id.TextImageButton).setVisibility(View.VISIBLE);
    		findViewById(R.id.SlidersImageButton).setVisibility(View.VISIBLE);
    		break;
    	case MODE_EDIT:
    		findViewById(R.id.EffectImageButton).setVisibility(View.INVISIBLE);
    		findViewById(R.id.SaveImageButton).setVisibility(View.INVISIBLE);
    		findViewById(R.id.PaletteImageButton).setVisibility(View.INVISIBLE);
    		findViewById(R.id.TextImageButton).setVisibility(View.INVISIBLE);
    		findViewById(R.id.SlidersImageButton).setVisibility(View.INVISIBLE);
    		break;
    	}
    }
    
    
    private void initModes()
    {
    	final EditText edittext= (EditText) findViewById(R.id.EditText01);
    	if(edittext == null)
    	{
    		System.out.println("ERROR: Why did not i get EditText01?");
    		return;

    	}
    	edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    	
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The text and position are read before the field is cleared and hidden. The
				// overlay is then added to the view as a CardView drawn with the view's text
				// paint.
				textOverlay = edittext.getText().toString(); 
				textOverlayLeft = edittext.getLeft();
				textOverlayTop = edittext.getTop();			

				edittext.setVisibility(View.INVISIBLE);
				edittext.setText("");
				// Flips the mode, which hides the command buttons when text entry began from the
				// text button in command mode.
				toggleMode();
				
				FotoView f = (FotoView) (EffectActivity.this.findViewById(R.id.foto_view));
				CardView card = new CardView(getApplicationContext(), f.getTextPaint(), textOverlay, 
						textOverlayLeft, textOverlayTop);
				f.addCardView(card);
				
				Resources res = getResources();				
				Toast.makeText(getApplicationContext(), res.getString(R.string.helpMsgOnTextAdd), Toast.LENGTH_LONG).show();
		        			        
				return true;
			}
       });
    	
    	
    	
    	ImageButton textButton = (ImageButton)findViewById(R.id.TextImageButton);
    	textButton.setOnClickListener(new View.OnClickListener()
    	{
            public void onClick(View v) {
            	// The field is only shown here. The editor action above hides it again once the
            	// text is taken.
            	edittext.setVisibility(View.VISIBLE);
            }
    	});
    	
    	ImageButton effectButton = (ImageButton)findViewById(R.id.EffectImageButton);
    	effectButton.setOnClickListener(new View.OnClickListener()
    	{
            public void onClick(View v) {
            	final Resources r = getResources();
				// items and values are parallel arrays. The tapped position picks both the label
				// shown in the toast and the effect name given to the view.
				final String items[] = r.getStringArray(R.array.effectsArray);
				final String values[] = r.getStringArray(R.array.effectsValueArray);
				final boolean needsDegree[] = new boolean[8];
				AlertDialog.Builder builder = new AlertDialog.Builder(EffectActivity.this);
				
				builder.setTitle(R.string.pickAnEffect);
				builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
				    	
				    	FotoView fotoView = (FotoView)findViewById(R.id.foto_view);
				    	
				    	fotoView.initialImageEffectPreference = values[item];
				    	fotoView.getThread().applyEffect();
				        dialog.dismiss();
				        // Choosing an effect also flips the mode, which hides the command buttons
				        // when the dialog was opened from command mode.
				        toggleMode();
				        if(needsDegree[item])
				        {
				        	// slider for degree
				        }
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();				
            }
    	});
    	
    	ImageButton saveButton = (ImageButton)findViewById(R.id.SaveImageButton);
    	saveButton.setOnClickListener(new View.OnClickListener()
    	{
            public void onClick(View v) {                            
            	save();
            }
    	});
    	
	
		ImageButton slidersButton = (ImageButton) findViewById(R.id.SlidersImageButton);
		slidersButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                showSliders();
			}
		}); 
		
		ImageButton colorPickerButton = (ImageButton)findViewById(R.id.PaletteImageButton);
    	colorPickerButton.setOnClickListener(new View.OnClickListener()
    	{
            public void onClick(View v) {
            	final Resources r = getResources();
				final String items[] = r.getStringArray(R.array.colorsArray);
				// Same parallel-array pattern. The chosen value string becomes the view's
				// colorPreference, and the mode is left unchanged.
				final String values[] = r.getStringArray(R.array.colorsValueArray);
				AlertDialog.Builder builder = new AlertDialog.Builder(EffectActivity.this);
				builder.setTitle(getResources().getString(R.string.pickAColor));
				
				builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
				    	FotoView fotoView = (FotoView)findViewById(R.id.foto_view);
				    	fotoView.colorPreference = values[item];   
				        dialog.dismiss();
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
            }
    	});
    }
    
    public void showSliders()
	{
		// Flips the mode before opening the sliders, which hides the command buttons when called
		// from command mode.
		toggleMode();
        
		System.out.println("Application context is : " + getApplicationContext());
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // Each slider starts at its current setting mapped to 0 to 1: color as the factor over its
        // maximum, rotation as degrees over 180, contrast from -1 to 1 through (1+c)/2 so that
        // contrast 0 shows at 0.5, and brightness as it is.
        dialog.setContentView(R.layout.slider_controls);
        
        ((HorizontalSlider) dialog.findViewById(R.id.colorSlider)).setNormalizedProgress(FotoView.colorMagnifyfactor/ FotoView.MAX_COLOR_MAGNIFY_FACTOR);
        ((HorizontalSlider) dialog.findViewById(R.id.rotationSlider)).setNormalizedProgress(RotateEffect.deg/ 180.0f);
        ((HorizontalSlider) dialog.findViewById(R.id.contrastSlider)).setNormalizedProgress((1.0f + FotoView.mContrast) / 2.0f);
        ((HorizontalSlider) dialog.findViewById(R.id.brightnessSlider)).setNormalizedProgress(FotoView.mBrightness);
        
        ((HorizontalSlider) dialog.findViewById(R.id.contrastSlider)).setOnProgressChangeListener(new HorizontalSlider.OnProgressChangeListener()
        {
			@Override
			public void onProgressChanged(View v, int progress)
			{
				float newContrast, newBrightness;
				// Inverse of the contrast mapping: progress 0.25 gives -1 + 2*0.25 = -0.5. Only
				// contrast comes from this slider, passed with a fixed brightness argument.
				newContrast = -1.0f + 2* ((HorizontalSlider) dialog.findViewById(R.id.contrastSlider)).getNormalizedProgress();
				newBrightness = -1.0f;
	            FotoView.setContrastAndBrightness(newContrast, newBrightness);
			}
        });
        
        ((HorizontalSlider) dialog.findViewById(R.id.brightnessSlider)).setOnProgressChangeListener(new HorizontalSlider.OnProgressChangeListener()
        {
			@Override
			public void onProgressChanged(View v, int progress)
			{
				float newContrast, newBrightness;
				newContrast = -2.0f;
				// Only brightness comes from this slider, passed with a fixed contrast argument.
				newBrightness = ((HorizontalSlider) dialog.findViewById(R.id.brightnessSlider)).getNormalizedProgress();
	            FotoView.setContrastAndBrightness(newContrast, newBrightness);
			}
        });
        
        
        ((HorizontalSlider) dialog.findViewById(R.id.colorSlider)).setOnProgressChangeListener(new HorizontalSlider.OnProgressChangeListener()
        {
			@Override
			public void onProgressChanged(View v, int progress)
			{
	            // The color factor scales linearly, so progress 0.5 gives half of
	            // MAX_COLOR_MAGNIFY_FACTOR.
	            FotoView.colorMagnifyfactor = FotoView.MAX_COLOR_MAGNIFY_FACTOR * ((HorizontalSlider) dialog.findViewById(R.id.colorSlider)).getNormalizedProgress();
	            System.out.println("Color is set to : " + FotoView.colorMagnifyfactor);
			}
        });
        
        ((HorizontalSlider) dialog.findViewById(R.id.rotationSlider)).setOnProgressChangeListener(new HorizontalSlider.OnProgressChangeListener()
        {
			@Override
			public void onProgressChanged(View v, int progress)
			{
	            // Rotation spans 0 to 180 degrees, so progress 0.5 sets 90 degrees in the static
	            // RotateEffect.deg.
	            RotateEffect.deg = 180.0f * ((HorizontalSlider) dialog.findViewById(R.id.rotationSlider)).getNormalizedProgress();
			}
        });
        
        
        
        // Slider changes take effect through the listeners while the dialog is open.
        dialog.show();
	}
}
