/*
 * Bridges the file selector API to Android's document picker. open builds an intent for one of
 * three methods, stores the reply and the method, and launches the picker. onActivityResult
 * matches the request code, turns the returned URIs into field lists with describe, and replies
 * once. Only one call waits at a time, and pending is cleared before it is answered. fail passes
 * an error to the callback held in target. Any error becomes a three-item error list.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Merged class, switched by kind. Kind 0 is the file selector API that FileSelectorApiSetup
 * registers: it opens the system picker from the activity in target and answers the waiting
 * pigeon call from the activity's result. Kind 1 is UpdateChannel, the update channel's host;
 * kind 12 the biometric decrypt failure action; the protobuf writer takes the class as its type.
 */
public class ErrorAction {
    /** Request codes of the picker: this plus the method (0 openFile, 1 openFiles, 2 getDirectoryPath). */
    public static final int REQUEST = 221;

    /**
     * An Activity for picker calls, or an AuthCallback for fail; each method casts it to the type
     * it needs.
     */
    public final Object target;
    /** Kind 0: the pigeon reply waiting for the picker, and the method it answers. */
    public MessageReplyHandler pending;
    public int pendingMethod;

    public ErrorAction(int kind, Object target) {
        this.target = target;
    }

    /**
     * Kind 0: opens the picker for one call; args are [initialDirectory?, allowedTypes] where the
     * types travel as their pigeon field list [mimeTypes, extensions]. A newer call replaces a
     * waiting one.
     */
    public void open(int method, List args, MessageReplyHandler reply) {
        Intent intent;
        if (method == 2) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
            // Only the mimeTypes element of the types list is read; for example, [["image/png"],
            // ["png"]] gives the single MIME type image/png.
            List types = args.size() > 1 && args.get(1) instanceof List ? (List) ((List) args.get(1)).get(0) : null;
            if (types != null && !types.isEmpty()) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, (String[]) types.toArray(new String[0]));
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, method == 1);
        }
        String initialDirectory = (String) args.get(0);
        // EXTRA_INITIAL_URI exists only from API 26, so on older devices the initial directory is
        // not passed.
        if (initialDirectory != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(initialDirectory));
        }
        // Stored before launching, so the result handler can find the reply.
        this.pending = reply;
        this.pendingMethod = method;
        try {
            ((Activity) this.target).startActivityForResult(intent, REQUEST + method);
        } catch (Exception e) {
            // The launch failed, so the wait is cleared and the call is answered with the error at
            // once.
            this.pending = null;
            reply.onReply(failure(e));
        }
    }

    /**
     * Kind 0: answers the waiting call from the picker's result: a file as its pigeon field list
     * [path, mimeType, name, size, bytes], a list of them, or the directory's URI; a cancelled pick
     * gives null (no files for openFiles). Returns false for results that are not the picker's.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        MessageReplyHandler reply = this.pending;
        int method = this.pendingMethod;
        // The request code must be 221 plus the stored method; for example, openFiles waits for
        // 222.
        if (reply == null || requestCode != REQUEST + method) {
            return false;
        }
        // Cleared first, so a repeated delivery returns false instead of answering twice.
        this.pending = null;
        // A cancel or missing data counts as no pick, which gives null, or an empty list for
        // openFiles.
        boolean picked = resultCode == Activity.RESULT_OK && data != null;
        try {
            Object value;
            if (method == 2) {
                value = picked && data.getData() != null ? data.getData().toString() : null;
            } else {
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clip = picked ? data.getClipData() : null;
                for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
                // getData is used only when no ClipData came back, so one file is not added twice.
                if (picked && clip == null && data.getData() != null) {
                    uris.add(data.getData());
                }
                ArrayList files = new ArrayList();
                for (Uri uri : uris) {
                    files.add(describe(uri));
                }
                // openFiles returns the whole list; openFile returns the first file, or null.
                value = method == 1 ? files : files.isEmpty() ? null : files.get(0);
            }
            // A success is wrapped in a list of one element, the shape of a pigeon reply.
            reply.onReply(Collections.singletonList(value));
        } catch (Exception e) {
            // A failure in describe, such as an unreadable URI, answers the call with an error
            // list.
            reply.onReply(failure(e));
        }
        return true;
    }

    private List describe(Uri uri) throws Exception {
        ContentResolver resolver = ((Activity) this.target).getContentResolver();
        // The last path segment is the fallback name when the provider gives no display name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = resolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        }
        // The whole file is read into memory in 8 KiB chunks, and the size reported is the number
        // of bytes read.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = resolver.openInputStream(uri)) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) != -1; ) {
                bytes.write(chunk, 0, n);
            }
        }
        return Arrays.asList(uri.toString(), resolver.getType(uri), name, (long) bytes.size(), bytes.toByteArray());
    }

    /** Kind 12: the failure goes to the AuthCallbackWrapper in target. */
    public void fail(Exception error) {
        ((AuthCallback) this.target).onFailure(error);
    }

    /** A pigeon error answer: [code, message, details]. */
    private static List failure(Exception e) {
        // The code is the exception's simple class name, and details are always null.
        return Arrays.asList(e.getClass().getSimpleName(), e.getMessage(), null);
    }
}
