/*
 * Bundles a context, a KeyFactory that turns an unlocked cipher into the decrypted key, and a
 * clock. fail logs a warning with the attempt's time and the error, then passes the error on to
 * the ErrorAction.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import javax.crypto.Cipher;

/** A biometric prompt guarding a stored key: decrypts with the authenticated cipher, reports failures. */
public final class CryptoPrompt {
    /** Decrypts the stored key with a cipher that biometric authentication unlocked. */
    public interface KeyFactory {
        Object decryptWith(Context context, Cipher cipher) throws Exception;
    }

    /** The clock failures are stamped with. */
    public interface TimeSource {
        long now();
    }

    public final Context context;
    public final KeyFactory keyFactory;
    public final TimeSource timeSource;

    public CryptoPrompt(Context context, KeyFactory keyFactory, TimeSource timeSource) {
        this.context = context;
        this.keyFactory = keyFactory;
        this.timeSource = timeSource;
    }

    /** Logs the failure with its time, then hands the error to the action. */
    public void fail(AuthAttempt attempt, ErrorAction action, Exception error, String message) {
        // The time printed is the attempt's own, not a fresh reading of timeSource.
        Log.w("CryptoPrompt", message + " (at " + attempt.time + ")", error);
        action.fail(error);
    }
}
