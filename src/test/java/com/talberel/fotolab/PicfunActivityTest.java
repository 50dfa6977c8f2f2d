/*
 * Robolectric tests for PicfunActivity, which shows a picture as a pencil sketch in its ImageView.
 * Each test writes a fresh 1000x500 picture, and start launches the activity with the camera-file
 * extra and plays the surface callbacks at 320x400. Results are read from the render thread's
 * private fields by reflection: workingBMap is the sketch shown, while imagePath and bMap hold the
 * opened picture. Work behind a progress dialog runs off the main thread, so awaitDialog polls
 * until the dialog closes.
 */
package com.talberel.fotolab;

import static com.talberel.fotolab.Pictures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.SeekBar;

import com.zenvavex.R;

import info.privevan.www.picfun.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicfunActivityTest {
	private static final String PICTURE = "/sdcard/fotolab/test/sketchme.png";

	private ActivityController<PicfunActivity> controller;
	private PicfunActivity activity;
	private ImageView picView;

	@Before
	public void writePicture() throws Exception {
		Pictures.write(PICTURE, 1000, 500);
	}

	@After
	public void closeSketch() {
		// This runs unconditionally because every test starts the activity; tests that start twice
		// call it themselves first.
		picView.surfaceDestroyed(picView.getHolder());
		controller.pause().stop().destroy();
	}

	private void start(String fileFromCamera) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicfunActivity.class);
		intent.putExtra("fileFromCamera", fileFromCamera);
		controller = Robolectric.buildActivity(PicfunActivity.class, intent).setup();
		showSurface();
	}

	private void showSurface() {
		activity = controller.get();
		picView = (ImageView) activity.findViewById(R.id.pic_view);
		picView.surfaceCreated(picView.getHolder());
		picView.surfaceChanged(picView.getHolder(), 0, 320, 400);
	}

	private Bitmap sketch() {
		// The field names must match the render thread's own fields; renaming those fields breaks
		// these tests only when they run.
		return ReflectionHelpers.getField(picView.getRenderThread(), "workingBMap");
	}

	/** Waits for the worker behind the progress dialog, which says message. */
	private void awaitDialog(int message) throws InterruptedException {
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(message), shadowOf(dialog).getMessage());
		// Up to 1000 rounds of 10 ms, about 10 seconds, idling the main looper each round so the
		// worker's posted dismissal can run.
		for (int i = 0; i < 1000 && dialog.isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(dialog.isShowing());
	}

	private static boolean grey(int c) {
		return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
	}

	@Test
	public void cameraFileIsShownAsAPencilSketchSizedToTheDisplay() {
		start(PICTURE);
		// The sketch is ready as soon as start returns, with no dialog to wait for.
		Bitmap sketch = sketch();
		// the display is 320 wide: the longest side is held to it
		assertEquals(320, sketch.getWidth());
		// 1000x500 held to 320 on its longest side gives 320x160.
		assertEquals(160, sketch.getHeight());
		// flat areas are white, the edge between the halves is drawn darker
		assertEquals(Color.WHITE, sketch.getPixel(80, 80));
		assertEquals(Color.WHITE, sketch.getPixel(280, 80));
		// 163 lies just right of the edge between the halves, at 160.
		int edge = sketch.getPixel(163, 80);
		assertTrue(grey(edge));
		assertTrue(Color.red(edge) < 200);
	}

	@Test
	public void pickedPictureIsSketchedAndMenuOpenAsksAgain() throws Exception {
		start("");
		ShadowActivity shadow = shadowOf(activity);
		Intent chooser = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// The pick is sketched without waiting, so the width is checked at once.
		shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Pictures.mediaRow(PICTURE)));
		assertEquals(320, sketch().getWidth());

		shadow.clickMenuItem(R.id.open);
		chooser = shadow.getNextStartedActivityForResult().intent;
		// From the menu, the picker request is wrapped in a chooser.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// a row with no file, then a file that is no picture: told, and the picture and its path stay
		File text = new File("/sdcard/fotolab/test/text.png");
		Files.write(text.toPath(), "not a picture".getBytes());
		Uri[] rows = { ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99),
				Pictures.mediaRow(text.getPath()) };
		for (Uri row : rows) {
			shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(row));
			idle();
			// Both failures give the same internal-error toast.
			assertEquals(activity.getString(R.string.errInternal), ShadowToast.getTextOfLatestToast());
			assertEquals(PICTURE, ReflectionHelpers.getField(picView.getRenderThread(), "imagePath"));
			assertNotNull(ReflectionHelpers.getField(picView.getRenderThread(), "bMap"));
		}
		text.delete();
	}

	@Test
	public void seekbarRedrawsTheSketchWithItsRadius() throws Exception {
		start(PICTURE);
		Bitmap before = sketch();
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar_1);
		// ImageView acts only on onStopTrackingTouch, so the test calls it after setProgress to
		// start an update with radius 30.
		seekBar.setProgress(30);
		picView.onStopTrackingTouch(seekBar);
		awaitDialog(R.string.updating);
		Bitmap after = sketch();
		// a wider radius darkens further from the edge
		assertEquals(Color.WHITE, before.getPixel(175, 80));
		// 175 lies 15 pixels from the edge: it is white with the starting radius and darker with
		// 30.
		assertTrue(Color.red(after.getPixel(175, 80)) < 250);
	}

	@Test
	public void saveWritesTheSketchOfTheOriginalAndShareOffersIt() throws Exception {
		start(PICTURE);
		ShadowActivity shadow = shadowOf(activity);
		for (int item : new int[] { R.id.save, R.id.share }) {
			// Only sketch files changed since a second before the click are taken as this round's
			// output.
			long start = System.currentTimeMillis();
			shadow.clickMenuItem(item);
			awaitDialog(R.string.saving);
			File saved = null;
			for (File f : new File("/sdcard/fotolab").listFiles()) {
				if (f.getName().matches("sketc\\d+\\.png") && f.lastModified() >= start - 1000) saved = f;
			}
			// the full original, after its 800-pixel cap
			Bitmap png = BitmapFactory.decodeFile(saved.getPath());
			// 1000x500 under the 800-pixel cap gives 800x400, not the 320-wide display size.
			assertEquals(800, png.getWidth());
			assertEquals(400, png.getHeight());
			// 600,200 lies in the right half, away from the edge.
			assertTrue(grey(png.getPixel(600, 200)));
			assertTrue(saved.delete());
			// Save asks the media scanner for the new file; Share instead starts a chooser whose
			// SEND carries that file's URI.
			if (item == R.id.save) {
				List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
				assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
			} else {
				Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_SEND, send.getAction());
				assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
			}
		}
	}

	@Test
	public void bigOrUndecodableFilesAreToldAndLeaveNoSketch() throws Exception {
		File big = new File("/sdcard/fotolab/test/big.png");
		RandomAccessFile raf = new RandomAccessFile(big, "rw");
		raf.setLength(5 * 1024 * 1024);
		raf.close();
		start(big.getPath());
		idle();
		// A 5 MB file is refused with the size toast, and no sketch is made.
		assertEquals("File size is higher than 4MB.", ShadowToast.getTextOfLatestToast());
		assertNull(sketch());
		// Closed here because the test starts a second time; @After closes the second run.
		closeSketch();

		raf = new RandomAccessFile(big, "rw");
		// The same file is emptied and given text, so it passes the size check and fails as a
		// picture.
		raf.setLength(0);
		raf.writeBytes("not a picture");
		raf.close();
		start(big.getPath());
		idle();
		assertEquals(activity.getString(R.string.errInternal), ShadowToast.getTextOfLatestToast());
		assertNull(sketch());
		big.delete();
	}

	@Test
	public void recreationKeepsPathAndSeekbarAndMenuScansAndExits() {
		start(PICTURE);
		((SeekBar) activity.findViewById(R.id.seekbar_1)).setProgress(30);
		// No stop-tracking call follows the setProgress, so no update runs; only the seekbar's
		// value is carried through recreation.
		picView.surfaceDestroyed(picView.getHolder());
		controller.recreate();
		showSurface();
		assertEquals(30, ((SeekBar) activity.findViewById(R.id.seekbar_1)).getProgress());
		assertEquals(PICTURE, ReflectionHelpers.getField(picView.getRenderThread(), "imagePath"));
		// The sketch is built again for the kept path at the display width.
		assertEquals(320, sketch().getWidth());
		// Recreation with a kept path does not ask for a picture.
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(activity).clickMenuItem(R.id.scanMedia);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Nothing was saved in this test, so the Scan media broadcast is the first one.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
		shadowOf(activity).clickMenuItem(R.id.exit);
		assertTrue(activity.isFinishing());
	}
}
