/*
 * Supplies fixtures for the screen tests. write draws a two-colour PNG on disk. mediaRow registers
 * the media provider under authority "media" and inserts a row naming a file. idle runs the main
 * looper's pending work, so toasts and posted callbacks have happened before assertions.
 */
package com.talberel.fotolab;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test pictures, the media store stand-in and the main looper, shared by the screens' tests. */
public class Pictures {
	public static final int LIGHT = Color.rgb(250, 200, 150);
	public static final int BLUE = Color.rgb(20, 60, 220);

	/** A w x h PNG at path, its left half LIGHT and its right half BLUE; its folder is made. */
	public static String write(String path, int w, int h) throws IOException {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(LIGHT);
		for (int y = 0; y < h; y++) {
			// Starting at w / 2 gives BLUE the middle column when w is odd; w = 5 paints columns 2
			// to 4.
			for (int x = w / 2; x < w; x++) {
				b.setPixel(x, y, BLUE);
			}
		}
		// A path without a folder has no parent, and this line then throws.
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		// PNG is lossless, so decoding the file gives back exactly LIGHT and BLUE.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return path;
	}

	/** Registers the media store stand-in and adds a row whose DATA is path. */
	public static Uri mediaRow(String path) {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		return RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
