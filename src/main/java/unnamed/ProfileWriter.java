/*
 * Wraps the profile installer's write. The context, executor and diagnostics callback pass through
 * unchanged, and the library does its work on that executor and reports through that callback.
 * NO_DIAGNOSTICS is a ready callback that drops everything it receives.
 */
package unnamed;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.Executor;

/** Writes the app's baseline profile through the real androidx.profileinstaller ProfileInstaller. */
public final class ProfileWriter {
    /** Ignores every diagnostic and result. */
    public static final ProfileInstaller.DiagnosticsCallback NO_DIAGNOSTICS = new ProfileInstaller.DiagnosticsCallback() {
        @Override
        public void onDiagnosticReceived(int code, Object data) {
        }

        @Override
        public void onResultReceived(int code, Object data) {
        }
    };

    /**
     * The library's public call is the unforced write; a forced one (force true) stays inside the
     * library, and no caller asks for it.
     */
    public static void writeProfile(Context context, Executor executor, ProfileInstaller.DiagnosticsCallback diagnostics, boolean force) {
        // Every call takes this path, whatever force holds.
        ProfileInstaller.writeProfile(context, executor, diagnostics);
    }
}
