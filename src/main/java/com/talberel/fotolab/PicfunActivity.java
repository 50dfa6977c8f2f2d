/*
 * Hosts the picture editor: it inflates picfun_main, links the custom ImageView (pic_view) to this
 * activity and to seekbar_1 as its change listener, and passes the screen size to the view's
 * render thread. With no image path it opens a system image picker, turns the picked content URI
 * into a file path and opens that file. With a path from saved state or from the intent, it
 * reopens that image at the saved seek value. Menu items reopen the picker, save, share, rescan
 * media or finish.
 */
package com.talberel.fotolab;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.SeekBar;

import com.zenvavex.R;

import info.privevan.www.picfun.Constants;
import info.privevan.www.picfun.ImageView;

import java.io.File;

public class PicfunActivity extends Activity {

	/**
	 * Request code that selectFile passes to startActivityForResult and that onActivityResult
	 * checks.
	 */
	private static final int SELECT_PICTURE = 1;
	/**
	 * Path of the image on screen, set from the picker result or the restored camera path;
	 * onSaveInstanceState writes it out so a recreated activity reopens it.
	 */
	private String selectedImagePath;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String fileFromCamera=null;
		
		
		// A path saved by onSaveInstanceState wins over the launching intent's fileFromCamera
		// extra, so recreation reopens the last picked image even when the activity started
		// without one.
		if(savedInstanceState != null)
		{
			fileFromCamera=savedInstanceState.getString(Constants.BUNDLE_IMAGE_PATH_KEY);
		}else
		{
			fileFromCamera=getIntent().getExtras().getString("fileFromCamera");
		}

        Display display=getWindowManager().getDefaultDisplay();
        
        int w = display.getWidth();
        // Height is reduced by 50 pixels before either branch passes the size to the render
        // thread.
        int h = display.getHeight()-50;
        
		Log.d("PICFUN","setting static display width height in render thread to be.."+w+ " and " +h);

		// A null or blank path means there is no image yet, so the views are wired and the picker
		// is launched; otherwise the image is reopened directly.
		if(fileFromCamera == null || fileFromCamera.trim().length() <=0)
		{
			Log.d("PICFUN","creating activity step1..");
			setContentView(R.layout.picfun_main);
			Log.d("PICFUN","creating activity step2..");
			ImageView fotoView = (ImageView) findViewById(R.id.pic_view);
			Log.d("PICFUN","creating activity step3..");
			fotoView.setActivity(this);
			fotoView.getRenderThread().setDisplayWidthHeight(w, h);
			Log.d("PICFUN","creating activity step4..");
			SeekBar sb = (SeekBar) findViewById(R.id.seekbar_1);
			Log.d("PICFUN","creating activity step5..");
			sb.setOnSeekBarChangeListener(fotoView);
			Log.d("PICFUN","creating activity step6..");
			Log.d("PICFUN","creating activity step7..");
			//make sure the directory exists
			File parentDir = new File(Constants.SAVED_IMAGE_FOLDER);
			if (!parentDir.exists())
			{
				parentDir.mkdir();
			}
			Log.d("PICFUN","creating activity step8...");
			selectFile();
			Log.d("PICFUN","creating activity step9...");
		}else
		{
			selectedImagePath=fileFromCamera;
			Log.d("PICFUN","creating activity step1....");
			setContentView(R.layout.picfun_main);
			Log.d("PICFUN","creating activity step2..");
			ImageView fotoView = (ImageView) findViewById(R.id.pic_view);
			Log.d("PICFUN","creating activity step3..");
			fotoView.setActivity(this);
			Log.d("PICFUN","creating activity step4..");
			SeekBar sb = (SeekBar) findViewById(R.id.seekbar_1);
			Log.d("PICFUN","creating activity step5..");
			
			String seekbarString=null;
			int seekbarInt=-1;
				
			// The seek value exists only in saved state, so on a first launch with a camera path
			// it stays -1.
			if(savedInstanceState != null)
			{
				seekbarString=savedInstanceState.getString(Constants.BUNDLE_SEEKBAR_VALUE_KEY);
			}
			
			if(seekbarString!=null && seekbarString.trim().length() >0)
			{
				seekbarInt=Integer.parseInt(seekbarString);
			}
			
			// Progress is restored only when above zero; for example, a saved "37" sets progress
			// 37 and passes 37 to openImage, while a saved "0" skips setProgress but still passes
			// 0.
			if(seekbarInt >0)
			{
				sb.setProgress(seekbarInt);
			}
			
			// The listener is attached after setProgress, so restoring the value sends no progress
			// callback to fotoView.
			sb.setOnSeekBarChangeListener(fotoView);
			Log.d("PICFUN","creating activity step6..");
			Log.d("PICFUN","opening old foto....");
			Log.d("PICFUN","Fotoview Height is: "+fotoView.getHeight());
			Log.d("PICFUN","Fotoview Width is: "+fotoView.getWidth());
			
			fotoView.getRenderThread().setDisplayWidthHeight(w, h);
			fotoView.openImage(fileFromCamera,seekbarInt);
			Log.d("PICFUN","opened foto........");
		}
	}

	private void selectFile() {
		Intent intent = new Intent();
		// Show only images, no videos or anything else
		intent.setType("image/*");
		// The chooser's result comes back through onActivityResult tagged with SELECT_PICTURE.
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Always show the chooser (if there are multiple options available)
		startActivityForResult(Intent.createChooser(intent, "Select Picture"),
				SELECT_PICTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and other request codes are ignored, which leaves the current image and
		// path unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				Log.d("PICFUN","opening foto....");

				Uri selectedImageUri = data.getData();
				// Storing the path here lets onSaveInstanceState persist it; getPath can return
				// null, and that null is then passed to openImage.
				selectedImagePath = getPath(selectedImageUri);

				ImageView fotoView = (ImageView) findViewById(R.id.pic_view);
				fotoView.setActivity(this);
				Log.d("PICFUN","Fotoview Height is: "+fotoView.getHeight());
				Log.d("PICFUN","Fotoview Width is: "+fotoView.getWidth());
				// -1 is the same no-seek-value marker that onCreate uses when nothing was saved.
				fotoView.openImage(selectedImagePath,-1);
				Log.d("PICFUN","opened foto........");
			}
		}
	}

	/**
	 * Turns a content URI into a file path through the MediaStore DATA column. Only the first row
	 * is read; null when there is no cursor, row or column.
	 */
	private String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery leaves closing the cursor to the activity's lifecycle.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}
		int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		return column_index < 0 ? null : cursor.getString(column_index);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.picfun_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		// Each handled item returns true; any other ID defers to the superclass.
		switch (item.getItemId()) {
		case R.id.open:
			selectFile();
			retVal = true;
			break;
		case R.id.exit:
			finish();
			retVal = true;
			break;
		case R.id.save:
			ImageView fotoView = (ImageView) findViewById(R.id.pic_view);
			fotoView.save(false);
			// The rescan runs after the save so the media index can pick up the written file.
			rescanMedia();
			retVal = true;
			break;

		case R.id.share:
			ImageView fotoView1 = (ImageView) findViewById(R.id.pic_view);
			fotoView1.setActivity(this);
			// Share differs from save by passing true and by skipping the rescan.
			fotoView1.save(true);
			retVal = true;
			break;

		case R.id.scanMedia:
			rescanMedia();
			retVal = true;
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
		}

		return retVal;
	}

	/**
	 * Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE for the external storage root asks the media
	 * scanner to re-index it.
	 */
	private void rescanMedia() {
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.parse("file://" + Environment.getExternalStorageDirectory())));
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// A blank path is not written, so a recreated activity takes the picker branch in onCreate
		// again.
		if(selectedImagePath!=null && selectedImagePath.trim().length() >0)
		{
			outState.putString(Constants.BUNDLE_IMAGE_PATH_KEY, selectedImagePath);
		}
		
		SeekBar sb = (SeekBar) findViewById(R.id.seekbar_1);

		if(sb!=null)
		{
			// Progress is stored as a string because onCreate reads it back with getString and
			// Integer.parseInt.
			outState.putString(Constants.BUNDLE_SEEKBAR_VALUE_KEY, Integer.toString(sb.getProgress()));
		}

	}
}
