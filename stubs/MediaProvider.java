// Stand-in for the device's media store: answers content://media/<path> with the _data column of that file.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import java.io.File;

public class MediaProvider extends ContentProvider {
	public static Uri uri(File file) {
		return Uri.parse("content://media" + file.getAbsolutePath());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Projection, selection and order are ignored and only _data is returned, unlike the
		// device media store, which returns the requested columns.
		MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
		if (new File(uri.getPath()).isFile()) {
			cursor.addRow(new Object[] {uri.getPath()});
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
