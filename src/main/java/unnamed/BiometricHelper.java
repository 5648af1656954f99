/*
 * Static wrappers that pass arguments straight to BiometricPrompt and ImageDecoder calls, keeping
 * no state of their own.
 */
package unnamed;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.hardware.biometrics.BiometricPrompt;

import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;

public abstract class BiometricHelper {
    public static BiometricPrompt.Builder createPromptBuilder(Context context) {
        return new BiometricPrompt.Builder(context);
    }

    /**
     * Registers listener as the negative-button handler, which runs on executor. It has the same
     * effect as configureNegativeButton.
     */
    public static void applyNegativeButton(BiometricPrompt.Builder builder, CharSequence text, ExecutorService executor, ButtonListener listener) {
        builder.setNegativeButton(text, executor, listener);
    }

    public static BiometricPrompt.CryptoObject createCryptoObject(Cipher cipher) {
        return new BiometricPrompt.CryptoObject(cipher);
    }

    public static void doNothing() {
    }

    /**
     * The software allocator makes decoded bitmaps live in ordinary memory rather than
     * hardware-backed memory.
     */
    public static void setDecoderAllocator(ImageDecoder imageDecoder) {
        imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }

    public static void castAuthResult(Object obj) {
        BiometricPrompt.AuthenticationResult result = (BiometricPrompt.AuthenticationResult) obj;
    }

    public static void configureNegativeButton(BiometricPrompt.Builder builder, CharSequence text, ExecutorService executor, ButtonListener listener) {
        builder.setNegativeButton(text, executor, listener);
    }
}
