/*
 * Holds the shared worker and the main-thread handler for app scanning, plus the scan itself. The
 * scan turns the package manager's list of installed applications into plain maps that the UI can
 * take. scan blocks and switches no threads itself, so it belongs on EXECUTOR rather than on the
 * main thread.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app list for the per-app tunnel modes: scanned on its own worker thread (icons load there
 * too), the answers posted back through the main-thread handler.
 */
public abstract class ScanHelper {
    /**
     * A single thread runs scans one after another, so two requests never scan at the same time.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /** Every installed app but this one, each as {package, label}. */
    public static ArrayList scan(Context context) {
        PackageManager pm = context.getPackageManager();
        String own = context.getPackageName();
        ArrayList apps = new ArrayList();
        // Flags 0 asks for basic ApplicationInfo only. System apps are included; the only filter
        // is this app's own package.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (own.equals(info.packageName)) {
                continue;
            }
            HashMap app = new HashMap();
            app.put("package", info.packageName);
            // String.valueOf turns the CharSequence label into a String; a label the manager
            // cannot resolve falls back to the package name.
            app.put("label", String.valueOf(info.loadLabel(pm)));
            apps.add(app);
        }
        return apps;
    }
}
