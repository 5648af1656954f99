/*
 * Turns an opened xash-message link into a message id for the notification store, then brings
 * MainActivity up and finishes itself, whether the id was valid or not.
 */
package shop.xash;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import unnamed.CollectionUtils;
import unnamed.NotificationStore;
import unnamed.SuccessCallback;

public final class MessageOpenActivity extends Activity {

    /**
     * An id is passed on only when the scheme matches and the id fits NotificationStore.idFormat;
     * a registered listener gets it at once, otherwise it is stored as pendingAction. The finally
     * block finishes this activity even if the launch fails.
     */
    public final void routeMessage(Intent intent, boolean restoring) {
        try {
            final Uri data = intent != null ? intent.getData() : null;
            // restoring skips delivery, so an activity recreated from saved state does not hand
            // over the same id again.
            if (!restoring && data != null
                    && CollectionUtils.areEqual(data.getScheme(), "xash-message")) {
                final String id = data.getSchemeSpecificPart();
                if (id != null && NotificationStore.idFormat.pattern.matcher(id).matches()) {
                    final SuccessCallback callback = NotificationStore.listener;
                    if (callback != null) {
                        callback.onResult(id);
                    } else {
                        NotificationStore.pendingAction = id;
                    }
                }
            }
            // FLAG_ACTIVITY_NEW_TASK is needed to open MainActivity from a trampoline that
            // finishes right away.
            this.startActivity(
                Intent.makeMainActivity(new ComponentName(
                    this, MainActivity.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } finally {
            this.finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.routeMessage(this.getIntent(), savedInstanceState != null);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        intent.getClass();

        super.onNewIntent(intent);
        this.routeMessage(intent, false);
    }
}
