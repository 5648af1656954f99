/*
 * Static wrappers that set KeyGenParameterSpec.Builder flags (unlocked device required, StrongBox
 * backing) and build an ActivityManager.TaskDescription, keeping these API-level-specific calls in
 * one class.
 */
package unnamed;

import android.app.ActivityManager;
import android.security.keystore.KeyGenParameterSpec;

/**
 * Keystore and task-description calls that need newer API levels.
 */
public abstract class KeystoreHelper {
    public static void setUnlockedDeviceRequired(KeyGenParameterSpec.Builder builder) {
        builder.setUnlockedDeviceRequired(true);
    }

    public static void setStrongBoxBacked(KeyGenParameterSpec.Builder builder) {
        builder.setIsStrongBoxBacked(true);
    }

    /** ActivityManager.TaskDescription(label, 0, color). */
    public static ActivityManager.TaskDescription createTaskDescription(String label, int color) {
        return new ActivityManager.TaskDescription(label, 0, color);
    }

    /**
     * Sets the same flag as setUnlockedDeviceRequired but returns the builder so calls can be
     * chained.
     */
    public static KeyGenParameterSpec.Builder withUnlockedDeviceRequired(KeyGenParameterSpec.Builder builder) {
        return builder.setUnlockedDeviceRequired(true);
    }
}
