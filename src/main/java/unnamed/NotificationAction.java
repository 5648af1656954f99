/*
 * Immutable button description that is turned into a platform action on demand. A null extras
 * becomes an empty bundle, so toAction can always add it.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

/**
 * A notification button: icon, title, the intent it sends, extras and remote inputs.
 */
public final class NotificationAction {
    public final IconCompat icon;
    public final CharSequence title;
    public final PendingIntent actionIntent;
    public final Bundle extras;
    public final RemoteInput[] remoteInputs;

    public NotificationAction(IconCompat icon, CharSequence title, PendingIntent actionIntent, Bundle extras,
                              RemoteInput[] remoteInputs) {
        this.icon = icon;
        this.title = title;
        this.actionIntent = actionIntent;
        this.extras = extras == null ? new Bundle() : extras;
        this.remoteInputs = remoteInputs;
    }

    public final Notification.Action toAction(Context context) {
        Notification.Action.Builder builder = new Notification.Action.Builder(
                icon == null ? null : icon.toIcon(context), title, actionIntent).addExtras(extras);
        if (remoteInputs != null) {
            // Remote inputs are added in array order, and a null array adds none.
            for (RemoteInput input : remoteInputs) builder.addRemoteInput(input);
        }
        return builder.build();
    }
}
