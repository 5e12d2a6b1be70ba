/*
 * Stand-in for the device's media store (MediaStore's image rows): a content provider for tests
 * that keeps the file paths of the pictures inserted into it and lists them, newest first, to
 * whoever queries it (the app's album reads its images this way). Register it under
 * MediaStore.AUTHORITY with Robolectric.buildContentProvider(Media.class).create(...).
 */
package standin.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** The device's images: MediaStore rows with their file paths. */
public class Media extends ContentProvider {
	public static final List<String> paths = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor c = new MatrixCursor(projection);
		for (int i = paths.size() - 1; i >= 0; i--) {
			c.addRow(new Object[] {paths.get(i)});
		}
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		paths.add(values.getAsString(MediaStore.Images.Media.DATA));
		return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String s, String[] a) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues v, String s, String[] a) {
		return 0;
	}
}
