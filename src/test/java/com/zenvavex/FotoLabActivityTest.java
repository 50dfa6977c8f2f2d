package com.zenvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talberel.fotolab.EffectActivity;
import com.talberel.fotolab.PicfunActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FotoLabActivityTest {

	@Test
	public void landingScreenButtonsOpenTheScreensAndTheCamera() {
		FotoLabActivity activity = Robolectric.setupActivity(FotoLabActivity.class);
		assertTrue(new File("/sdcard/fotolab").isDirectory());
		ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.EffectImageButton).performClick();
		Intent effect = shadow.getNextStartedActivity();
		assertEquals(EffectActivity.class.getName(), effect.getComponent().getClassName());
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
		assertEquals(Intent.ACTION_MEDIA_MOUNTED, broadcasts.get(broadcasts.size() - 1).getAction());

		shadow.clickMenuItem(R.id.exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fotolabPathHeldByAFileIsToldAndTheScreenStillOpens() throws Exception {
		File folder = new File("/sdcard/fotolab");
		File kept = new File("/sdcard/fotolab.kept");
		assertTrue(!folder.exists() || folder.renameTo(kept));
		try {
			assertTrue(folder.createNewFile());
			FotoLabActivity activity = Robolectric.setupActivity(FotoLabActivity.class);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(activity.getString(R.string.errFotolabIsAFile), ShadowToast.getTextOfLatestToast());
			assertNotNull(activity.findViewById(R.id.CameraImageButton));
		} finally {
			folder.delete();
			kept.renameTo(folder);
		}
	}
}
