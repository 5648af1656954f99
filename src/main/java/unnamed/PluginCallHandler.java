/*
 * Channel call handler whose kind, fixed at construction, selects one of five groups of method
 * names. Each group matches on the call's method name and answers unknown names with onCancel, and
 * where it checks arguments it rejects bad input with onError and a short code. Slow work goes to
 * a static executor together with the ResultDispatcher, and that task answers the call later.
 * Every other method answers before handle returns.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public final class PluginCallHandler implements ChannelCallHandler {
    public final Context context;
    /**
     * Selects the method group in handle: 0 list and icon, 1 info and userCertificates, 2 dir and
     * prepare, 3 check and setNotify, any other value shareJournal.
     */
    public final int kind;

    public PluginCallHandler(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void handle(ChannelCall methodCall, ResultDispatcher resultDispatcher) {
        // Only the prepare and shareJournal checks set this, and false there leads to an error
        // reply.
        boolean valid = false;
        switch (this.kind) {
            case 0: {
                Executor executor = ScanHelper.EXECUTOR;
                String method = methodCall.method;
                if (method.equals("list")) {
                    executor.execute(new DispatchTask(0, this.context, resultDispatcher));
                } else if (method.equals("icon")) {
                    String packageName = (String) methodCall.argument("package");
                    // A missing package argument is answered at once with no_package and no task
                    // is started.
                    if (packageName == null) {
                        resultDispatcher.onError("no_package", "package argument missing", null);
                    } else {
                        executor.execute(new IconTask(this.context, packageName, resultDispatcher));
                    }
                } else {
                    resultDispatcher.onCancel();
                }
                return;
            }
            case 1: {
                String method = methodCall.method;
                if (method.equals("info")) {
                    // An absent Android id is sent as an empty string, so rawId is never null in
                    // the reply map.
                    String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                    if (androidId == null) {
                        androidId = "";
                    }
                    String model = Build.MANUFACTURER + ' ' + Build.MODEL;
                    String osVersion = Build.VERSION.RELEASE;
                    resultDispatcher.onSuccess(MapCapacity.mapOf(new Pair[]{new Pair("rawId", androidId), new Pair("model", model), new Pair("osVersion", osVersion), new Pair("sdkInt", Integer.valueOf(Build.VERSION.SDK_INT))}));
                } else if (method.equals("userCertificates")) {
                    DeviceInitializer.EXECUTOR.execute(new DeviceTask(resultDispatcher, 0));
                } else {
                    resultDispatcher.onCancel();
                }
                return;
            }
            case 2: {
                String method = methodCall.method;
                if (method.equals("dir")) {
                    File geoDir = new File(context.getFilesDir(), "geo");
                    // Creation counts as failed only if the directory is still missing after
                    // mkdirs, so a directory created concurrently between the checks is still
                    // accepted.
                    if (!geoDir.isDirectory() && !geoDir.mkdirs() && !geoDir.isDirectory()) {
                        resultDispatcher.onError("geo:storage", null, null);
                    } else {
                        resultDispatcher.onSuccess(geoDir.getAbsolutePath());
                    }
                } else if (method.equals("prepare")) {
                    Object srcArg = methodCall.argument("src");
                    String src = srcArg instanceof String ? (String) srcArg : null;
                    Object dstArg = methodCall.argument("dst");
                    String dst = dstArg instanceof String ? (String) dstArg : null;
                    Object kindArg = methodCall.argument("kind");
                    String fileKind = kindArg instanceof String ? (String) kindArg : null;
                    File geoDir = new File(context.getFilesDir(), "geo");
                    if (src != null && dst != null && fileKind != null) {
                        // Both paths must resolve against the geo directory and must not be the same file
                        if (src.length() != 0 && dst.length() != 0 && ResolvedPaths.geoKinds.contains(fileKind)) {
                            File canonicalDir;
                            try {
                                // getCanonicalFile can throw an IOException; canonicalDir is then
                                // null and the request gets badRequest.
                                canonicalDir = geoDir.getCanonicalFile();
                            } catch (Exception e) {
                                canonicalDir = null;
                            }
                            if (canonicalDir != null) {
                                // A null from resolveChild leaves valid false, so the request ends
                                // in badRequest.
                                File srcFile = ResolvedPaths.resolveChild(canonicalDir, src);
                                if (srcFile != null) {
                                    File dstFile = ResolvedPaths.resolveChild(canonicalDir, dst);
                                    if (dstFile != null) {
                                        // valid becomes true only on this path, so any null, empty,
                                        // disallowed or unresolvable input gives badRequest.
                                        valid = !srcFile.equals(dstFile);
                                    }
                                }
                            }
                        }
                    }
                    if (!valid) {
                        resultDispatcher.onError("badRequest", null, null);
                    } else {
                        // The worker gets the original src and dst strings, not the resolved
                        // files.
                        GeoWorker.EXECUTOR.execute(new ChannelTask(src, dst, fileKind, resultDispatcher, 2));
                    }
                } else {
                    resultDispatcher.onCancel();
                }
                return;
            }
            case 3: {
                String method = methodCall.method;
                if (method.equals("check")) {
                    HealthStats stats = NetWatcher.healthStats;
                    // elapsedRealtime counts from boot and is not affected by wall-clock changes.
                    // Example: a last check at 100000 ms and now at 112000 ms gives 12000, below
                    // 15000, so no new check starts, but actions and timers are still collected.
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    ArrayList list = new ArrayList();
                    Long lastCheckAt = stats.lastCheckAt;
                    // A new check is requested at most every 15 seconds and only when none is running
                    if (!stats.checkInFlight && (lastCheckAt == null || elapsedRealtime - lastCheckAt >= 15000L)) {
                        // The flag is set before the start effect is queued, so a later check call
                        // cannot add another StartCheckEffect while it stays set.
                        stats.checkInFlight = true;
                        list.add(StartCheckEffect.INSTANCE);
                    }
                    // The stats add their own actions and timers for this time to the same list,
                    // all of it is applied in one applyActions call, and the reply is always
                    // success with null.
                    stats.collectActions(elapsedRealtime, list);
                    stats.collectTimers(elapsedRealtime, list);
                    NetWatcher.applyActions(list);
                    resultDispatcher.onSuccess(null);
                } else if (method.equals("setNotify")) {
                    Object arguments = methodCall.arguments;
                    Map map = arguments instanceof Map ? (Map) arguments : null;
                    Object zoneArg = map != null ? map.get("zone") : null;
                    Boolean zoneValue = zoneArg instanceof Boolean ? (Boolean) zoneArg : null;
                    Object zoneOffArg = map != null ? map.get("zoneOff") : null;
                    Boolean zoneOffValue = zoneOffArg instanceof Boolean ? (Boolean) zoneOffArg : null;
                    Object serverArg = map != null ? map.get("server") : null;
                    Boolean serverValue = serverArg instanceof Boolean ? (Boolean) serverArg : null;
                    // All three flags must be Booleans; a missing or non-Boolean value rejects the
                    // whole call with badArguments before anything is stored.
                    if (zoneValue == null || zoneOffValue == null || serverValue == null) {
                        resultDispatcher.onError("badArguments", null, null);
                        return;
                    }
                    boolean zone = zoneValue.booleanValue();
                    boolean zoneOff = zoneOffValue.booleanValue();
                    boolean server = serverValue.booleanValue();
                    NotifySettings settings = new NotifySettings(zone, zoneOff, server);
                    // The flags are saved to the xash.notify preferences with apply, which writes
                    // to disk asynchronously. The actions the health stats return for the new
                    // settings are then applied.
                    context.getSharedPreferences("xash.notify", Context.MODE_PRIVATE).edit().putBoolean("zone", zone)
                            .putBoolean("zoneOff", zoneOff).putBoolean("server", server).apply();
                    NetWatcher.applyActions(NetWatcher.healthStats.applyNotify(settings));
                    resultDispatcher.onSuccess(null);
                } else {
                    resultDispatcher.onCancel();
                }
                return;
            }
            default: {
                if (!methodCall.method.equals("shareJournal")) {
                    resultDispatcher.onCancel();
                    return;
                }
                // A missing files list counts as empty, which fails the check below.
                List files = (List) methodCall.argument("files");
                if (files == null) {
                    files = EmptyList.INSTANCE;
                }
                String name = (String) methodCall.argument("name");
                // Sharing needs at least one file and a non-empty name; otherwise the reply is
                // shareFailed.
                if ((!files.isEmpty()) && name != null && name.length() != 0) {
                    valid = true;
                }
                if (!valid) {
                    resultDispatcher.onError("shareFailed", null, null);
                } else {
                    // The name is used as a file name inside the app's cache directory.
                    ShareWorker.EXECUTOR.execute(new ChannelTask(new File(this.context.getCacheDir(), name), files, resultDispatcher, this.context));
                }
                return;
            }
        }
    }
}
