package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Android's media store provider (authority "media"), which Robolectric lacks.
 * It keeps only the rows' DATA paths and reads and writes the real files behind them. Tests
 * register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {
	private final Map<Long, String> data = new HashMap<Long, String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	/** A new row: its DATA as given, else a new PNG file under /sdcard. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = data.size() + 1;
		String path = values.getAsString(MediaStore.Images.Media.DATA);
		data.put(id, path != null ? path : "/sdcard/image" + id + ".png");
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// This stub always returns one DATA column, whatever the projection, selection or sort
		// order, unlike the platform media store, which applies them.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		String path = data.get(ContentUris.parseId(uri));
		if (path != null) {
			cursor.addRow(new Object[] { path });
		}
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = data.get(ContentUris.parseId(uri));
		if (path == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		// This stub gives null, whereas the platform provider reports a MIME type.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
