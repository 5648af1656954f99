// Stand-in for another app's documents (a documents provider, such as the device's downloads), which
// the system's document picker hands to the app as content URIs: a file on this machine is served
// under its path, with its name and size (OpenableColumns) and its bytes; a folder is a tree URI.
package shop.xash;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

import org.robolectric.Robolectric;

public final class OtherAppDocuments extends ContentProvider {
    private static final String AUTHORITY = "org.example.documents";

    /** The URI the picker gives for a file or folder on this machine. */
    static Uri pick(String path) {
        Robolectric.buildContentProvider(OtherAppDocuments.class).create(AUTHORITY);
        File file = new File(path).getAbsoluteFile();
        return file.isDirectory() ? DocumentsContract.buildTreeDocumentUri(AUTHORITY, file.getPath())
                : DocumentsContract.buildDocumentUri(AUTHORITY, file.getPath());
    }

    private static File file(Uri uri) {
        return new File(uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = file(uri);
        // Every URI, a tree one too, answers a single row with only name and size, so other
        // requested columns, such as DocumentsContract's mime type or flags, stay null and no
        // children of a folder are listed.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection
                : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.newRow().add(OpenableColumns.DISPLAY_NAME, file.getName()).add(OpenableColumns.SIZE, file.length());
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored, so even a request to write gets a read-only descriptor.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return URLConnection.guessContentTypeFromName(file(uri).getName());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
