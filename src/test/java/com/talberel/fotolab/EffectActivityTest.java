/*
 * Robolectric tests that drive EffectActivity and its FotoView through opening, painting, effects,
 * text cards, saving, settings and recreation. Each test writes a fresh 400x200 picture whose left
 * half the checks read as Pictures.LIGHT and whose right half they read as Pictures.BLUE. start
 * launches the activity, and showSurface plays the surface callbacks at 200x300 and idles so the
 * drawing thread's work is done. The picture then fits the surface width at 200x100 and lies at
 * 0,100, so surface y 150 is picture y 50. Checks read the thread's workingPixels through working.
 */
package com.talberel.fotolab;

import static com.talberel.fotolab.Pictures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.talberel.fotolab.effects.RotateEffect;
import com.zenvavex.R;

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

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {
	private static final String PICTURE = "/sdcard/fotolab/test/picture.png";

	private ActivityController<EffectActivity> controller;
	private EffectActivity activity;
	private FotoView fotoView;

	@Before
	public void writePicture() throws Exception {
		Pictures.write(PICTURE, 400, 200);
	}

	@After
	public void closeEditor() {
		// controller is null only when a test never started the editor; a test that calls this
		// itself and starts again leaves the new editor for this call.
		if (controller != null) {
			// The surface was begun by hand in showSurface, so it is ended by hand too, stopping
			// the drawing thread before the activity is paused, stopped and destroyed.
			fotoView.surfaceDestroyed(fotoView.getHolder());
			controller.pause().stop().destroy();
		}
	}

	/** Starts the editor as the landing screen does, then plays the window system: 200x300. */
	private void start(String fileFromCamera) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EffectActivity.class);
		intent.putExtra("fileFromCamera", fileFromCamera);
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// when it returns.
		controller = Robolectric.buildActivity(EffectActivity.class, intent).setup();
		activity = controller.get();
		showSurface();
	}

	private void showSurface() {
		fotoView = (FotoView) activity.findViewById(R.id.foto_view);
		fotoView.surfaceCreated(fotoView.getHolder());
		fotoView.surfaceChanged(fotoView.getHolder(), 0, 200, 300);
		idle();
	}

	private void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Each event is stamped with the current uptime; the arguments after y are pressure 0,
		// size 0.1, no meta state, precision 1, device 0 and no edge flags.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0f, 0.1f, 0, 1f, 1f, 0, 0);
		view.dispatchTouchEvent(event);
	}

	private void tap(float x, float y) {
		touch(fotoView, MotionEvent.ACTION_DOWN, x, y);
		touch(fotoView, MotionEvent.ACTION_UP, x, y);
		// Idling lets the work posted by the tap run before the caller checks the views.
		idle();
	}

	private int working(int x, int y) {
		FotoView.DrawingThread t = fotoView.getThread();
		// workingPixels is row-major with rows of bitmapWidth, so point 52,50 of a 200-wide
		// picture is index 50*200+52 = 10052.
		return t.workingPixels[y * t.bitmapWidth + x];
	}

	private static boolean grey(int c) {
		// True when the three colour channels match, as they do after the black-and-white opening.
		return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
	}

	@Test
	public void cameraFileOpensScaledToTheSurfaceInBlackAndWhite() {
		start(PICTURE);
		FotoView.DrawingThread t = fotoView.getThread();
		assertEquals(200, t.bitmapWidth);
		assertEquals(100, t.bitmapHeight);
		assertTrue(grey(working(10, 50)));
		assertTrue(grey(working(190, 50)));
		assertNotEquals(working(10, 50), working(190, 50));
		assertEquals(PICTURE, fotoView.currentImageFilename);
	}

	@Test
	public void pickedPictureOpensWithTheHelpToastAndCancellingTheFirstPickCloses() {
		start("");
		ShadowActivity shadow = shadowOf(activity);
		// With an empty camera file, the editor asks for a picture at once, through a chooser that
		// wraps a GET_CONTENT request for any image type.
		Intent chooser = shadow.getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		// The picked media row resolves to the file's path, so currentImageFilename holds the path
		// and not the content URI.
		shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Pictures.mediaRow(PICTURE)));
		idle();
		assertEquals(activity.getString(R.string.helpMsgOnFileOpen), ShadowToast.getTextOfLatestToast());
		assertEquals(PICTURE, fotoView.currentImageFilename);
		assertEquals(200, fotoView.getThread().bitmapWidth);
		// cancelling a later pick keeps the picture
		shadow.clickMenuItem(R.id.open);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertFalse(activity.isFinishing());

		closeEditor();
		start("");
		shadow = shadowOf(activity);
		// Cancelling when nothing has been opened yet finishes the editor.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bigMissingOrUndecodableFilesAreToldAndOpenNothing() throws Exception {
		// Five megabytes set by length alone, more than the 4 MB that the size toast names.
		File big = new File("/sdcard/fotolab/test/big.png");
		RandomAccessFile raf = new RandomAccessFile(big, "rw");
		raf.setLength(5 * 1024 * 1024);
		raf.close();
		File text = new File("/sdcard/fotolab/test/text.png");
		RandomAccessFile textFile = new RandomAccessFile(text, "rw");
		// setLength(0) empties any earlier file, so it holds only the text.
		textFile.setLength(0);
		textFile.writeBytes("not a picture");
		textFile.close();

		start("/sdcard/fotolab/test/missing.png");
		idle();
		// A missing camera file is reported through a toast that carries the exception's name.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("FileNotFoundException"));
		ShadowActivity shadow = shadowOf(activity);
		String[] files = { big.getPath(), text.getPath(), null };
		String[] messages = { "File size is higher than 4MB: 5MB", "Exception : java.lang.NullPointerException",
				activity.getString(R.string.errInternal) };
		for (int i = 0; i < files.length; i++) {
			// menu Open asks the picker again
			shadow.clickMenuItem(R.id.open);
			// Each round opens the picker from the menu and answers it with the next file's media
			// row.
			Intent chooser = shadow.getNextStartedActivityForResult().intent;
			// the last row has no file behind it
			Uri row = files[i] != null ? Pictures.mediaRow(files[i])
					: ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99);
			shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(row));
			idle();
			// startsWith is used because each toast may carry more after the expected text.
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith(messages[i]));
		}
		// None of the failed opens left a picture or a file name behind.
		assertNull(fotoView.getThread().workingPixels);
		assertNull(fotoView.currentImageFilename);
		big.delete();
		text.delete();
	}

	@Test
	public void tapTogglesCommandMode() {
		start(PICTURE);
		View effectButton = activity.findViewById(R.id.EffectImageButton);
		assertEquals(View.INVISIBLE, effectButton.getVisibility());
		// 100,150 is the picture's centre on the surface; the first tap shows the tools.
		tap(100, 150);
		assertEquals(View.VISIBLE, effectButton.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.SlidersImageButton).getVisibility());
		// each tool lies wholly inside the window, wide enough for a finger
		int windowWidth = activity.getWindow().getDecorView().getWidth();
		for (int id : new int[] { R.id.EffectImageButton, R.id.SaveImageButton, R.id.PaletteImageButton,
				R.id.TextImageButton, R.id.SlidersImageButton }) {
			View tool = activity.findViewById(id);
			int[] at = new int[2];
			tool.getLocationInWindow(at);
			assertTrue(at[0] >= 0 && tool.getWidth() >= 40 && at[0] + tool.getWidth() <= windowWidth);
		}
		// A second tap hides them again.
		tap(100, 150);
		assertEquals(View.INVISIBLE, effectButton.getVisibility());
	}

	@Test
	public void effectDialogAndMenuRotateTurnThePicture() {
		start(PICTURE);
		tap(100, 150);
		activity.findViewById(R.id.EffectImageButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The effect list has eight entries. Index 4 is Rotate, and with RotateEffect.deg at its
		// default 90 the 200x100 picture becomes 100x200.
		assertEquals(8, dialog.getListView().getCount());
		// Rotate, a quarter turn
		shadowOf(dialog).clickOnItem(4);
		FotoView.DrawingThread t = fotoView.getThread();
		assertEquals(100, t.bitmapWidth);
		assertEquals(200, t.bitmapHeight);
		// Choosing an effect leaves command mode and hides the tools.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.EffectImageButton).getVisibility());

		// The menu turns the picture once more, back to 200 wide.
		shadowOf(activity).clickMenuItem(R.id.rotateImage);
		assertEquals(200, t.bitmapWidth);
		// half a turn in all: the blue half is on the left now
		assertEquals(Pictures.BLUE, t.pixels[50 * 200 + 10]);
	}

	@Test
	public void paintingPutsTheChosenColourUnderTheBrush() {
		start(PICTURE);
		tap(100, 150);
		activity.findViewById(R.id.PaletteImageButton).performClick();
		// Palette entry 1 sets the colour preference to Red More.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("Red More", fotoView.colorPreference);

		// the image lies at 0,100 on the surface; the brush is 20 wide
		touch(fotoView, MotionEvent.ACTION_DOWN, 50, 150);
		// The down at surface 50,150 is picture 50,50, and the move paints around 52,50. Point
		// 52,70 lies 20 below, beyond the brush's half width, so it stays grey.
		touch(fotoView, MotionEvent.ACTION_MOVE, 52, 150);
		touch(fotoView, MotionEvent.ACTION_UP, 52, 150);
		int painted = working(52, 50);
		assertEquals(255, Color.red(painted));
		assertEquals(200, Color.green(painted));
		assertTrue(grey(working(52, 70)));

		// back from the background, a new drawing thread keeps the paint
		fotoView.surfaceDestroyed(fotoView.getHolder());
		// working fetches the thread through getThread each time, so it reads the new thread and
		// not the one that ended.
		showSurface();
		assertEquals(painted, working(52, 50));
	}

	@Test
	public void paintOptionsRuleWhatTheBrushPaints() {
		start(PICTURE);
		// Selective Image Color: down picks the light colour, then only light pixels are painted
		fotoView.colorPreference = "Selective Image Color";
		// The field is set directly, without the preference screen, and the touches below follow
		// each change made between events.
		touch(fotoView, MotionEvent.ACTION_DOWN, 50, 150);
		touch(fotoView, MotionEvent.ACTION_MOVE, 52, 150);
		// Surface 150,150 is picture 150,50 in the blue half, which does not match the picked
		// light colour.
		touch(fotoView, MotionEvent.ACTION_MOVE, 150, 150);
		assertEquals(Pictures.LIGHT, working(52, 50));
		assertTrue(grey(working(150, 50)));
		// up drops the pick: nothing is painted until the next down
		touch(fotoView, MotionEvent.ACTION_UP, 150, 150);
		// No down follows the up, so this move paints nothing at 30,50.
		touch(fotoView, MotionEvent.ACTION_MOVE, 30, 150);
		assertTrue(grey(working(30, 50)));
		// a new down picks blue alone: the light colour is not painted any more
		touch(fotoView, MotionEvent.ACTION_DOWN, 150, 150);
		touch(fotoView, MotionEvent.ACTION_MOVE, 30, 150);
		assertTrue(grey(working(30, 50)));

		// the round brush leaves the square's corners, the square one paints them
		fotoView.colorPreference = "Image Color";
		// The finger is still down from 150,150, so this move paints around picture 150,70 with
		// the image's own colour.
		touch(fotoView, MotionEvent.ACTION_MOVE, 150, 170);
		assertEquals(Pictures.BLUE, working(150, 70));
		// 141,61 is 9 across and 9 down from the centre. That is inside a 20-wide square, but
		// about 12.7 away, beyond a round brush's radius of 10.
		assertTrue(grey(working(141, 61)));
		// With the rounded preference cleared, the same move reaches the corner.
		fotoView.roundedRectanglePreference = false;
		touch(fotoView, MotionEvent.ACTION_MOVE, 150, 170);
		assertEquals(Pictures.BLUE, working(141, 61));

		// Black and White paints the colour back grey
		fotoView.colorPreference = "Black and White";
		touch(fotoView, MotionEvent.ACTION_MOVE, 150, 170);
		assertTrue(grey(working(150, 70)));
	}

	@Test
	public void textCardIsAddedDraggedAndSaved() {
		start(PICTURE);
		tap(100, 150);
		// The Text tool shows the EditText; Done adds a card, hides the field and shows the help
		// toast.
		activity.findViewById(R.id.TextImageButton).performClick();
		EditText edit = (EditText) activity.findViewById(R.id.EditText01);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.setText("WWWW");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals(activity.getString(R.string.helpMsgOnTextAdd), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, edit.getVisibility());

		// the card lies at the field's corner; drag it onto the picture, baseline at 20,160
		touch(fotoView, MotionEvent.ACTION_DOWN, 5, 5);
		// Surface 20,160 is picture 20,60, where the card's baseline ends up.
		touch(fotoView, MotionEvent.ACTION_MOVE, 20, 160);
		touch(fotoView, MotionEvent.ACTION_UP, 20, 160);

		Bitmap saved = save();
		// More than 20 of the 250 checked pixels above the new baseline are dark, and none are
		// dark 30 pixels higher.
		assertTrue(textPixels(saved, 20, 60) > 20);
		assertEquals(0, textPixels(saved, 20, 30));
	}

	/** Pixels of a card's text (dark green channel on the light grey half) left of x, above y. */
	private static int textPixels(Bitmap saved, int x, int y) {
		// Counts over a 25 by 10 box: rows y-10 to y-1 and columns x to x+24, 250 pixels in all.
		int count = 0;
		for (int i = y - 10; i < y; i++) {
			for (int j = x; j < x + 25; j++) {
				if (Color.green(saved.getPixel(j, i)) < 100) count++;
			}
		}
		return count;
	}

	/** Save button: the picture as it is shown, under /sdcard/fotolab. */
	private Bitmap save() {
		// Brings up command mode first when the tools are hidden, as a user would.
		if (activity.findViewById(R.id.SaveImageButton).getVisibility() != View.VISIBLE) {
			tap(100, 150);
		}
		activity.findViewById(R.id.SaveImageButton).performClick();
		idle();
		// The file name is the opened file's base name, picture, followed by digits, in the
		// /sdcard/fotolab folder.
		assertTrue(activity.lastFileSaved.matches("/sdcard/fotolab/picture\\d+\\.png"));
		Bitmap saved = BitmapFactory.decodeFile(activity.lastFileSaved);
		new File(activity.lastFileSaved).delete();
		return saved;
	}

	@Test
	public void saveWritesThePictureAndRescansAndWithoutAPictureDoesNothing() {
		start(PICTURE);
		Bitmap saved = save();
		// The saved file has the working size, not the original 400x200, and matches the working
		// pixels at two corners.
		assertEquals(200, saved.getWidth());
		assertEquals(100, saved.getHeight());
		assertEquals(working(10, 10), saved.getPixel(10, 10));
		assertEquals(working(190, 90), saved.getPixel(190, 90));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.saved)));
		// The first broadcast asks the media scanner to pick up the new file.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		closeEditor();

		start("");
		// With no picture opened, menu Save writes nothing and lastFileSaved stays null.
		shadowOf(activity).clickMenuItem(R.id.save);
		assertNull(activity.lastFileSaved);
	}

	@Test
	public void slidersSetContrastBrightnessColourAndRotation() {
		start(PICTURE);
		tap(100, 150);
		activity.findViewById(R.id.SlidersImageButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] sliders = { R.id.contrastSlider, R.id.colorSlider, R.id.rotationSlider, R.id.brightnessSlider };
		try {
			// Each slider is laid out 100 wide, so a down at x 75 sets it to 0.75 of its range.
			for (int id : sliders) {
				HorizontalSlider slider = (HorizontalSlider) dialog.findViewById(id);
				slider.layout(0, 0, 100, 30);
				touch(slider, MotionEvent.ACTION_DOWN, 75, 10);
			}
			assertEquals(0.5f, FotoView.mContrast, 0.01f);
			assertEquals(2.25f, FotoView.colorMagnifyfactor, 0.01f);
			// 135 is 0.75 of RotateEffect's 0..180 range.
			assertEquals(135f, RotateEffect.deg, 0.01f);
			assertEquals(0.75f, FotoView.mBrightness, 0.01f);

			// brightness 0: the picture is drawn and saved black
			touch(dialog.findViewById(R.id.brightnessSlider), MotionEvent.ACTION_MOVE, 0, 10);
			assertEquals(0f, FotoView.mBrightness, 0.01f);
			assertEquals(Color.BLACK, save().getPixel(10, 10));
		} finally {
			// These are statics shared by every FotoView and effect, so they are put back to the
			// values the other tests start from.
			FotoView.setContrastAndBrightness(0f, 1f);
			FotoView.colorMagnifyfactor = 1.5f;
			RotateEffect.deg = 90;
		}
	}

	@Test
	public void saveAsWritesTheChosenPathAndCancelSavesNothing() {
		start(PICTURE);
		ShadowActivity shadow = shadowOf(activity);
		// First a named save, then an empty name that has to be cancelled.
		for (String name : new String[] { "chosen", "" }) {
			shadow.clickMenuItem(R.id.saveAs);
			Intent request = shadow.getNextStartedActivityForResult().intent;
			assertEquals("/sdcard/fotolab", request.getStringExtra("START_PATH"));
			// The save dialog is built from the very request the editor sent.
			FileSaveDialog saveDialog = Robolectric.buildActivity(FileSaveDialog.class, request).setup().get();
			((EditText) saveDialog.findViewById(R.id.fdEditTextFile)).setText(name);
			saveDialog.findViewById(R.id.fdButtonCreate).performClick();
			if (name.isEmpty()) {
				// no name: the dialog waits; Cancel answers
				assertFalse(saveDialog.isFinishing());
				saveDialog.findViewById(R.id.fdButtonCancel).performClick();
			}
			assertTrue(saveDialog.isFinishing());
			// The dialog's result code and intent go back to the editor as an activity result.
			shadow.receiveResult(request, shadowOf(saveDialog).getResultCode(), shadowOf(saveDialog).getResultIntent());
		}
		// Share right after Save as offers the file just written
		shadow.clickMenuItem(R.id.share);
		// After Save as, Share offers chosen.png: the editor added the extension to the returned
		// path and wrote the picture there.
		Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		File chosen = new File("/sdcard/fotolab/chosen.png");
		assertEquals(Uri.fromFile(chosen), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(200, BitmapFactory.decodeFile(chosen.getPath()).getWidth());
		assertTrue(chosen.delete());
	}

	@Test
	public void shareSavesFirstThenOffersThePng() throws Exception {
		start(PICTURE);
		ShadowActivity shadow = shadowOf(activity);
		// With nothing saved yet, Share saves first and then starts a chooser around an
		// ACTION_SEND of image/png.
		shadow.clickMenuItem(R.id.share);
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream is the file URI of the file that Share itself just saved.
		assertEquals(Uri.fromFile(new File(activity.lastFileSaved)), stream);
		assertNotNull(BitmapFactory.decodeFile(activity.lastFileSaved));
		new File(activity.lastFileSaved).delete();

		// a picture opened after that is saved and shared as itself
		shadow.clickMenuItem(R.id.open);
		// A 40x20 picture opened through the picker becomes the current one, so the next share is
		// named after it.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Pictures.mediaRow(Pictures.write("/sdcard/fotolab/test/other.png", 40, 20))));
		shadow.clickMenuItem(R.id.share);
		send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(stream.getPath().matches("/sdcard/fotolab/other\\d+\\.png"));
		assertTrue(new File(stream.getPath()).delete());
	}

	@Test
	public void paintOptionsChangeReachesTheOpenPicture() {
		start(PICTURE);
		// The Paint options item starts PreferencesActivity, which the test builds from that same
		// intent.
		shadowOf(activity).clickMenuItem(R.id.paintoptions);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
		((android.preference.ListPreference) prefs.findPreference("colors")).setValue("Green More");
		((android.preference.CheckBoxPreference) prefs.findPreference("roundedRectangle")).setChecked(false);
		// The editor shows the saved toast and copies the new values into FotoView while the
		// picture stays open.
		idle();
		assertEquals(activity.getString(R.string.helpMsgPrefSaved), ShadowToast.getTextOfLatestToast());
		assertEquals("Green More", fotoView.colorPreference);
		assertFalse(fotoView.roundedRectanglePreference);
	}

	@Test
	public void recreationKeepsPictureModeCardsAndSettingsAndMenuScansAndExits() {
		start(PICTURE);
		fotoView.colorPreference = "Red More";
		// With Red More, a move on its own, without a down, paints around picture 52,50.
		touch(fotoView, MotionEvent.ACTION_MOVE, 52, 150);
		// A card placed directly, with its baseline at surface 20,160.
		fotoView.addCardView(new CardView(activity, fotoView.getTextPaint(), "WWWW", 20, 160));
		fotoView.surfaceDestroyed(fotoView.getHolder());
		// The surface is ended first because it was started by hand; recreate then rebuilds the
		// activity from its saved state.
		controller.recreate();
		activity = controller.get();
		showSurface();

		// Recreation does not ask for a picture again.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(200, fotoView.getThread().bitmapWidth);
		assertTrue(grey(working(10, 50)));
		assertEquals(255, Color.red(working(52, 50)));
		assertEquals("Red More", fotoView.colorPreference);
		assertEquals(PICTURE, fotoView.currentImageFilename);
		// the mode was kept: a tap goes to command mode
		tap(100, 150);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.EffectImageButton).getVisibility());
		// the card comes back at its region's corner, 10 up and left
		assertTrue(textPixels(save(), 10, 50) > 20);

		shadowOf(activity).clickMenuItem(R.id.scanMedia);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// One broadcast comes from the save just above and one from the Scan media item.
		assertEquals(2, broadcasts.size());
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(1).getAction());
		shadowOf(activity).clickMenuItem(R.id.exit);
		assertTrue(activity.isFinishing());
	}
}
