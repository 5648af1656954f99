package unnamed;

import android.util.Log;

import engine.Engine;

import java.util.Set;

/**
 * Adapter in front of the native messages verifier
 * ({@code engine.Engine.verifyMessages}). Known failure messages are passed on
 * as error codes; anything else becomes "verifierUnavailable".
 */
public abstract class MessagesVerifier {
    public static final Set knownErrors = SetHelpers.setOf(new String[]{"signature", "malformed", "schema"});

    /**
     * Only messages in knownErrors pass through. Errors, null messages and any other text become
     * "verifierUnavailable".
     */
    public static String verify(byte[] payload, byte[] signature, String keysJson) throws VpnException {
        try {
            return Engine.verifyMessages(payload, signature, false, keysJson);
        } catch (Throwable e) {
            String code = null;
            if (e instanceof Exception) {
                String message = e.getMessage();
                if (message != null && knownErrors.contains(message)) {
                    code = message;
                }
            }
            if (code == null) {
                code = "verifierUnavailable";
            }
            // Only that fallback is logged, and only the exception's class name, never its
            // message.
            if (code.equals("verifierUnavailable")) {
                Log.w("MessagesVerifier", "verify: ".concat(e.getClass().getSimpleName()));
            }
            throw new VpnException(code);
        }
    }
}
