/*
 * Wraps a cached file in a content uri and puts it in a send intent that grants read permission.
 * That intent is then wrapped in a chooser titled with the file name.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** The system share sheet for a file in the cache, handed out through the app's FileProvider. */
public abstract class ShareIntents {
    public static final String AUTHORITY = "shop.xash.fileprovider";

    public static Intent createShareIntent(Context context, File file) {
        // The file must sit under a path the provider is configured for; otherwise getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an activity.
        return Intent.createChooser(send, file.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
