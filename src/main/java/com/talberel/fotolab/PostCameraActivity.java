/*
 * Shows the photo whose URI arrives in the fileUriFromCamera extra and stores its file path, found
 * through getPath, in the inherited fileFromCamera field.
 */
package com.talberel.fotolab;

import android.net.Uri;
import android.widget.ImageView;

import com.zenvavex.FotoLabActivity;
import com.zenvavex.R;

public class PostCameraActivity extends FotoLabActivity {
	public PostCameraActivity()
	{
		// The layout ID is chosen in the constructor, which runs before any lifecycle callback.
		layoutId= R.layout.post_camera_landing_screen;
	}

	@Override
	protected void delegateOnCreate() {
		ImageView imageView=(ImageView) this.findViewById(R.id.cameraPhotoView);
	    Uri photoUri=getIntent().getExtras().getParcelable("fileUriFromCamera");
			imageView.setImageURI(photoUri);
			fileFromCamera=getPath(photoUri);
	}
}
