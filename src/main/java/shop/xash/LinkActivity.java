/*
 * Trampoline activity that logs each incoming intent, clears the data of ACTION_VIEW intents, then
 * opens MainActivity in a new task and finishes. onCreate and onNewIntent both go through
 * handleIntent, and restore is true only when the activity is recreated from saved state.
 */
package shop.xash;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;


import unnamed.CollectionUtils;
import unnamed.LinkLog;
import unnamed.ProtocolLinks;

public final class LinkActivity extends Activity {

    public final void handleIntent(Intent intent, boolean restore) {
        try {
            if (intent != null) {
                // Logs the action, data string, flags and restore flag before any data is cleared,
                // so the link still appears in the log.
                CollectionUtils.logIntent(LinkLog.tag, intent.getAction(), intent.getDataString(), intent.getFlags(), restore);
                String action = intent.getAction();
                // Dropping the data removes the link from this intent object; the MainActivity
                // intent is built fresh and carries no data either way.
                if (CollectionUtils.areEqual(action, Intent.ACTION_VIEW))
                    intent.setData(null);
            }
            startActivity(
                Intent.makeMainActivity(
                    new ComponentName(this, MainActivity.class)
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            );
        } finally {
            // finish runs in finally so the activity closes even when starting MainActivity fails.
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null savedInstanceState marks a recreation; here it only changes what is logged.
        handleIntent(getIntent(), savedInstanceState != null);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, false);
    }
}
