/*
 * Holds only the time passed in; the context is not kept.
 */
package unnamed;

import android.content.Context;

/** When and where a biometric-protected operation failed after authentication. */
public final class AuthAttempt {
    public final long time;

    public AuthAttempt(Context context, long time) {
        this.time = time;
    }
}
