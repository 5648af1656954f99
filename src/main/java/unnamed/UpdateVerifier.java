package unnamed;

import android.util.Log;

import engine.Engine;

import java.util.Set;

public abstract class UpdateVerifier {
    public static final Set knownErrors = SetHelpers.setOf(new String[]{"signature", "malformed", "schema"});

    /**
     * Any failure is rethrown as VpnException with a code from knownErrors or the code
     * verifierUnavailable.
     */
    public static String verify(byte[] bundle, byte[] manifest, String key) throws VpnException {
        try {
            return Engine.verifyUpdateManifest(bundle, manifest, false, key);
        } catch (Throwable e) {
            String code = null;
            // Non-Exception throwables and messages outside knownErrors both map to
            // verifierUnavailable.
            if (e instanceof Exception) {
                String message = e.getMessage();
                if (message != null && knownErrors.contains(message)) {
                    code = message;
                }
            }
            if (code == null) {
                code = "verifierUnavailable";
            }
            // Only failures without a known error code are logged
            if (code.equals("verifierUnavailable")) {
                // Only the class name is logged and the message is left out.
                Log.w("UpdateVerifier", "verify: ".concat(e.getClass().getSimpleName()));
            }
            throw new VpnException(code);
        }
    }
}
