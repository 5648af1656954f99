/*
 * Trampoline activity that reads an xash-health URI and passes a recognised action to the
 * registered listener, or stores it for later. It then opens MainActivity in a new task and
 * finishes. onCreate and onNewIntent both go through handleIntent, and recreation from saved state
 * skips the action step.
 */
package shop.xash;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import unnamed.CollectionUtils;
import unnamed.ObjectIds;

public final class HealthActionActivity extends Activity {

    public final void handleIntent(Intent intent, boolean restore) {
        try {
            Uri data = null;
            if (intent != null)
                data = intent.getData();
            // When restore is true the activity was recreated from saved state, so the action is
            // not delivered again. For "xash-health:reconnect" the scheme-specific part is
            // "reconnect".
            if (!restore && data != null && CollectionUtils.areEqual(data.getScheme(), "xash-health")) {
                var action = data.getSchemeSpecificPart();
                // Only these three strings are accepted; any other action still opens MainActivity
                // but delivers nothing.
                if (action != null && (
                    action.equals("other") ||
                    action.equals("reconnect") ||
                    action.equals("find")
                )) {
                    // With no listener registered, the action is stored in pendingAction and
                    // replaces any earlier value.
                    var listener = ObjectIds.actionListener;
                    if (listener != null)
                        listener.onResult(action);
                    else
                        ObjectIds.pendingAction = action;
                }
            }
            // Runs whether or not an action matched, so the main screen opens in both cases.
            startActivity(
                Intent.makeMainActivity(
                    new ComponentName(this, MainActivity.class)
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            );
        } finally {
            // finally closes the trampoline even if reading the URI or starting MainActivity
            // throws.
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent(), savedInstanceState != null);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to a running instance is never treated as a restore, so its action
        // is processed.
        handleIntent(intent, false);
    }
}
