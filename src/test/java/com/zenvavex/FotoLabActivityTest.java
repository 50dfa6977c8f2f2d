/*
 * Drives the landing screen, FotoLabActivity, under Robolectric. Its buttons and menu must start
 * the effect screen, the sketch screen and the camera. A plain file at /sdcard/fotolab must bring
 * an error toast while the layout still loads. A camera photo must be stored through the "media"
 * provider, shown by PostCameraActivity and passed by path to EffectActivity. The shadow only
 * records started screens, so the test builds each next screen itself from the captured intent.
 */
package com.zenvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.talberel.fotolab.EffectActivity;
import com.talberel.fotolab.FotoView;
import com.talberel.fotolab.Pictures;
import com.talberel.fotolab.PicfunActivity;
import com.talberel.fotolab.PostCameraActivity;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FotoLabActivityTest {

	@Test
	public void landingScreenButtonsOpenTheScreensAndTheCamera() {
		FotoLabActivity activity = Robolectric.setupActivity(FotoLabActivity.class);
		// Creating the screen makes the fotolab folder.
		assertTrue(new File("/sdcard/fotolab").isDirectory());
		ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.EffectImageButton).performClick();
		Intent effect = shadow.getNextStartedActivity();
		assertEquals(EffectActivity.class.getName(), effect.getComponent().getClassName());
		// With no camera photo the extra is an empty string, not missing.
		assertEquals("", effect.getStringExtra("fileFromCamera"));

		activity.findViewById(R.id.SketchImageButton).performClick();
		Intent sketch = shadow.getNextStartedActivity();
		assertEquals(PicfunActivity.class.getName(), sketch.getComponent().getClassName());
		assertEquals("", sketch.getStringExtra("fileFromCamera"));

		activity.findViewById(R.id.CameraImageButton).performClick();
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		assertEquals(0, camera.requestCode);
	}

	@Test
	public void menuAsksTheCameraScansMediaAndExits() {
		FotoLabActivity activity = Robolectric.setupActivity(FotoLabActivity.class);
		ShadowActivity shadow = shadowOf(activity);

		shadow.clickMenuItem(R.id.camera);
		assertEquals(0, shadow.getNextStartedActivityForResult().requestCode);

		shadow.clickMenuItem(R.id.scanMedia);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Earlier broadcasts may be recorded too, so only the newest is checked.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());

		shadow.clickMenuItem(R.id.exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fotolabPathHeldByAFileIsToldAndTheScreenStillOpens() throws Exception {
		File folder = new File("/sdcard/fotolab");
		File kept = new File("/sdcard/fotolab.kept");
		// Passes when nothing is at the path, or when an existing one was moved aside to
		// fotolab.kept.
		assertTrue(!folder.exists() || folder.renameTo(kept));
		try {
			assertTrue(folder.createNewFile());
			FotoLabActivity activity = Robolectric.setupActivity(FotoLabActivity.class);
			// Running the looper first lets any posted toast be shown before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(activity.getString(R.string.errFotolabIsAFile), ShadowToast.getTextOfLatestToast());
			assertNotNull(activity.findViewById(R.id.CameraImageButton));
		} finally {
			folder.delete();
			// Puts back a moved folder; when none was kept, the rename simply fails.
			kept.renameTo(folder);
		}
	}

	@Test
	public void cameraPhotoIsStoredShownAndOpenedInTheEditor() {
		// Registered before the screen starts, so the screen's insert of the photo reaches this
		// provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		FotoLabActivity activity = Robolectric.setupActivity(FotoLabActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.CameraImageButton).performClick();
		// The for-result start is also listed among the started activities, which gives the
		// capture intent to answer.
		Intent capture = shadow.getNextStartedActivity();
		shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);
		// A cancelled capture must start no screen.
		assertNull(shadow.getNextStartedActivity());

		// the camera app answers with its photo
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Pictures.BLUE);
		// The photo arrives as a Bitmap in the "data" extra.
		shadow.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Select the effect"));
		Intent post = shadow.getNextStartedActivity();
		assertEquals(PostCameraActivity.class.getName(), post.getComponent().getClassName());
		Uri row = post.getParcelableExtra("fileUriFromCamera");
		Cursor cursor = activity.getContentResolver().query(row, null, null, null, null);
		cursor.moveToFirst();
		// Column 0 is DATA, the file path the screen saved the photo to.
		String path = cursor.getString(0);
		Bitmap stored = BitmapFactory.decodeFile(path);
		assertEquals(40, stored.getWidth());
		// The middle pixel proves the stored file holds the photo rather than a blank image.
		assertEquals(Pictures.BLUE, stored.getPixel(20, 15));

		PostCameraActivity postCamera = Robolectric.buildActivity(PostCameraActivity.class, post).setup().get();
		assertNotNull(((ImageView) postCamera.findViewById(R.id.cameraPhotoView)).getDrawable());
		postCamera.findViewById(R.id.SketchImageButton).performClick();
		// Both buttons pass the stored path, not the Uri, as fileFromCamera.
		assertEquals(path, shadowOf(postCamera).getNextStartedActivity().getStringExtra("fileFromCamera"));
		postCamera.findViewById(R.id.EffectImageButton).performClick();
		Intent effect = shadowOf(postCamera).getNextStartedActivity();
		assertEquals(path, effect.getStringExtra("fileFromCamera"));

		ActivityController<EffectActivity> editor = Robolectric.buildActivity(EffectActivity.class, effect).setup();
		FotoView fotoView = (FotoView) editor.get().findViewById(R.id.foto_view);
		assertEquals(path, fotoView.currentImageFilename);
		// Ending the editor's lifecycle and deleting the photo keep later tests from seeing them.
		editor.pause().stop().destroy();
		new File(path).delete();
	}
}
