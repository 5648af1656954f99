/*
 * Installs an update APK for this app through the platform PackageInstaller, and starts the
 * always-on VPN service for its host interface. install checks the path and size, clears the saved
 * update mark, and abandons this app's older sessions. It then copies the file into a new session
 * while hashing it, and commits only if the SHA-256 hex matches and a new mark is saved. Failures
 * after the session opens go through abandonSession, which drops the session and clears the mark.
 * The result is a status string: badPath, corrupt, failed or committed.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.net.VpnService;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.List;

import shop.xash.UpdateReceiver;

public final class UpdateInstaller implements AlwaysOnHost {
    public final Context context;

    public UpdateInstaller(Context context) {
        this.context = context;
    }

    @Override
    public final Context getContext() {
        return this.context;
    }

    @Override
    public final void startAlwaysOnVpn(VpnStartConfig config) {
        // VpnService.prepare returns a non-null Intent while the user has not granted VPN consent,
        // so in that case nothing is started and the denial is recorded.
        if (VpnService.prepare(context) != null) {
            ActiveSession.instance.record("permissionDenied", "not prepared");
            return;
        }
        // When the controller already reports an active state, the retrying flag is set before the
        // service is started again.
        if (AlwaysOnController.state.active) {
            AlwaysOnController.state.retrying = true;
        }
        ObjectIds.startService(context, config.toIntent(context).putExtra("always_on", true));
    }

    /**
     * Best-effort cleanup with two separate steps, so a failure to abandon still lets the mark be
     * cleared; abandon errors are swallowed, while clearing errors are logged.
     */
    public final void abandonSession(PackageInstaller installer, int sessionId, String reason) {
        try {
            installer.abandonSession(sessionId);
        } catch (Exception ignored) {
        }

        try {
            SharedPreferences prefs = context.getSharedPreferences("xash.update", Context.MODE_PRIVATE);
            prefs.getClass();

            SharedPreferences.Editor edit = prefs.edit();
            edit.getClass();
            // clear removes every key in the xash.update file, not only the mark, and commit
            // writes synchronously.
            edit.clear();
            edit.commit();
        } catch (Exception e) {
            ErrorLogger.log(e, "mark not cleared: ", "UpdateMark");
        }
    }

    /**
     * Expected failures come back as status strings. length must be the exact byte size of the
     * file, sha256 the lowercase hex digest, and persistent is stored in the saved mark.
     */
    public final String install(String apkPath, long length, String sha256, boolean persistent) throws IOException {
        File file;
        String failed = "failed";
        PatternHolder.pattern.getClass();
        File cacheDir = context.getCacheDir();
        cacheDir.getClass();
        File requested = new File(apkPath);
        // Only an existing .apk file directly inside <cache>/update is accepted
        if (requested.isAbsolute()) {
            try {
                // Canonical forms resolve . and .. segments, so a path like
                // <cache>/update/../x.apk has <cache> as its parent, fails the parent check and
                // yields badPath.
                file = requested.getCanonicalFile();
                File canonicalFile = new File(cacheDir, "update").getCanonicalFile();
                if (!CollectionUtils.areEqual(file.getParentFile(), canonicalFile)) {
                    file = null;
                } else {
                    String name = file.getName();
                    name.getClass();
                    if (!StringJoiner.endsWith(name, ".apk", false) || !file.isFile()) {
                        file = null;
                    }
                }
            } catch (Exception e) {
                // Any error while resolving the path counts as a bad path.
                file = null;
            }
        } else {
            // Relative paths are rejected outright.
            file = null;
        }
        if (file == null) {
            return "badPath";
        }
        // The size is checked before any installer work, so a truncated download returns corrupt
        // without creating a session.
        if (file.length() != length) {
            return "corrupt";
        }
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        packageInstaller.getClass();
        try {
            // Any earlier update mark is cleared before the new attempt begins.
            SharedPreferences prefs = context.getSharedPreferences("xash.update", Context.MODE_PRIVATE);
            prefs.getClass();

            SharedPreferences.Editor edit = prefs.edit();
            edit.getClass();
            edit.clear();
            edit.commit();
        } catch (Exception e) {
            ErrorLogger.log(e, "mark not cleared: ", "UpdateMark");
        }

        List<PackageInstaller.SessionInfo> mine = packageInstaller.getMySessions();
        mine.getClass();

        // Only sessions owned by this app are listed, and each one is abandoned. Per-session
        // failures are ignored so one bad id does not stop the loop.
        for (PackageInstaller.SessionInfo info : mine) {
            int id = info.getSessionId();
            try {
                packageInstaller.abandonSession(id);
            } catch (Exception ignored) {
            }
        }

        // A full install. The target is this app's own package, and the declared size
        // lets space be checked up front.
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(context.getPackageName());
        params.setSize(length);

        // Extra install flags are applied only on Android 12 (API 31) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RequestHelper.applyInstallFlags(params);
        }

        // createSession sits outside the try blocks, so an IOException here propagates to the
        // caller with no session to clean up.
        int sessionId = packageInstaller.createSession(params);
        PackageInstaller.Session session;
        try {
            session = packageInstaller.openSession(sessionId);
        } catch (Exception e) {
            ErrorLogger.log(e, "install: ", "UpdateInstaller");
            abandonSession(packageInstaller, sessionId, failed);
            return failed;
        }

        try {
            // Try-with-resources closes the session on every exit path, including the early
            // corrupt and failed returns.
            try (session) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");

                // The write starts at offset 0 and declares the full length, matching the size
                // given in the session params.
                try (OutputStream out = session.openWrite("xash.apk", 0L, length)) {
                    try (FileInputStream in = new FileInputStream(file)) {
                        out.getClass();

                        messageDigest.getClass();
                        byte[] buffer = new byte[65536];
                        // Each chunk feeds both the digest and the session stream from the same
                        // buffer, so the hash covers exactly the bytes written; read returns -1 at
                        // end of file.
                        while (true) {
                            int read = in.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            messageDigest.update(buffer, 0, read);
                            out.write(buffer, 0, read);
                        }
                    }
                    // fsync flushes the written bytes to storage before the stream closes and the
                    // session is committed.
                    session.fsync(out);
                }

                PatternHolder.pattern.getClass();

                byte[] digest = messageDigest.digest();
                digest.getClass();
                // Lowercase hex of the digest
                StringBuilder sb = new StringBuilder(digest.length * 2);
                int i = 0;
                for (int count = digest.length; i < count; i++) {
                    // Masking with 255 turns the signed byte into 0..255; for example, byte -1
                    // becomes 255, with high nibble 15 and low nibble 15, giving ff.
                    int octet = digest[i] & 255;
                    sb.append("0123456789abcdef".charAt(octet >>> 4));
                    sb.append("0123456789abcdef".charAt(octet & 15));
                }
                String hex = sb.toString();
                // The comparison is case-sensitive, so an expected digest in uppercase reports
                // corrupt.
                if (!hex.equals(sha256)) {
                    abandonSession(packageInstaller, sessionId, "corrupt");
                    return "corrupt";
                }

                // The mark records the persistent flag, the session id and the current time. If it
                // cannot be saved, the session is abandoned instead of committed.
                if (!MarkStore.save(context, new UpdateMark(persistent, 153, sessionId, System.currentTimeMillis()))) {
                    abandonSession(packageInstaller, sessionId, failed);
                    return failed;
                }

                // Using the session id as the request code gives each session its own
                // PendingIntent. The broadcast is limited to this package's UpdateReceiver, and
                // from Android 12 the mutable flag lets the installer add its status extras.
                IntentSender intentSender = PendingIntent.getBroadcast(context, sessionId, new Intent(context, UpdateReceiver.class).setAction("shop.xash.UPDATE_STATUS").setPackage(context.getPackageName()), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender();
                // commit hands the session to the system, and the outcome arrives later through
                // the broadcast, so committed only means it was submitted.
                session.commit(intentSender);
                return "committed";
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "install: ", "UpdateInstaller");
            abandonSession(packageInstaller, sessionId, failed);
            return failed;
        }
    }
}
