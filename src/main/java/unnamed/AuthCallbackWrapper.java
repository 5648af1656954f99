/*
 * Serves two unrelated roles, and the constructor used decides which. As an AuthCallback, it takes
 * a biometric authentication result, decrypts with the prompt's key factory using the cipher that
 * authentication unlocked, and passes the plaintext or the error on to the delegate. With the
 * matrix constructor, it holds a flat 16-element matrix and a bounds array, and accumulateBounds
 * projects points into those bounds. Both delegate and target are typed Object, so each method
 * casts them to what its constructor stored.
 */
package unnamed;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;

public final class AuthCallbackWrapper implements AuthCallback {
    public final Object delegate;
    public final Object target;
    public boolean useDelegateOnly;

    /**
     * Used for the biometric role: target is the prompt that owns the key factory, the context and
     * the time source, and delegate receives the outcome.
     */
    public AuthCallbackWrapper(CryptoPrompt cryptoPrompt, AuthCallback authCallback, boolean useDelegateOnly) {
        this.target = cryptoPrompt;
        this.delegate = authCallback;
        this.useDelegateOnly = useDelegateOnly;
    }

    /**
     * Leaves useDelegateOnly at its default of false.
     */
    public AuthCallbackWrapper(EngineCallbackSwitch delegate, EngineCallbackSwitch target) {
        this.delegate = delegate;
        this.target = target;
    }

    /**
     * Maps (x, y) through the matrix and widens bounds, laid out as [minX, maxX, minY, maxY].
     * Unless useDelegateOnly is set, it divides by w = matrix[3]x + matrix[7]y + matrix[15].
     * Example: with an identity matrix, the point (2, 3) gives w = 1 and px = 2, py = 3.
     */
    public void accumulateBounds(double x, double y) {
        double[] matrix = (double[]) this.delegate;
        double scale = 1.0d;
        if (!this.useDelegateOnly) {
            scale = 1.0d / ((matrix[7] * y) + (matrix[3] * x) + matrix[15]);
        }
        double px = ((matrix[0] * x) + (matrix[4] * y) + matrix[12]) * scale;
        double py = ((matrix[1] * x) + (matrix[5] * y) + matrix[13]) * scale;
        double[] bounds = (double[]) this.target;
        if (px < bounds[0]) {
            bounds[0] = px;
        } else if (px > bounds[1]) {
            bounds[1] = px;
        }
        if (py < bounds[2]) {
            bounds[2] = py;
        } else if (py > bounds[3]) {
            bounds[3] = py;
        }
    }

    @Override
    public void onFailure(Exception exc) {
        ((AuthCallback) this.delegate).onFailure(exc);
    }

    @Override
    public void onSuccess(Object result) {
        BiometricPrompt.AuthenticationResult authenticationResult = (BiometricPrompt.AuthenticationResult) result;
        AuthCallback authCallback = (AuthCallback) this.delegate;
        CryptoPrompt cryptoPrompt = (CryptoPrompt) this.target;
        Context context = cryptoPrompt.context;
        try {
            // The cipher comes from the CryptoObject that authentication unlocked, and
            // decryptWith's result is handed to the delegate unchanged.
            authCallback.onSuccess(cryptoPrompt.keyFactory.decryptWith(context, authenticationResult.getCryptoObject().getCipher()));
        } catch (Exception e) {
            // With useDelegateOnly set, the error goes straight to the callback. Otherwise it goes
            // through cryptoPrompt.fail with a timestamped AuthAttempt.
            if (this.useDelegateOnly) {
                authCallback.onFailure(e);
            } else {
                cryptoPrompt.fail(new AuthAttempt(context, cryptoPrompt.timeSource.now()), new ErrorAction(12, this), e, "Biometric key decrypt failed after successful authentication");
            }
        }
    }

    /**
     * The affine flag is stored in useDelegateOnly, where it skips the perspective divide.
     */
    public AuthCallbackWrapper(boolean affine, double[] matrix, double[] bounds) {
        this.useDelegateOnly = affine;
        this.delegate = matrix;
        this.target = bounds;
    }
}
