/*
 * Handles the two broadcasts of an app self-update. An installer status broadcast is matched
 * against the stored update mark's session id and mapped to a status string. That status then
 * shows the confirmation in an activity or as notification 4, clears the notification on success,
 * or abandons the session through abandonUpdate. On MY_PACKAGE_REPLACED the mark is read and
 * cleared and jobs are rescheduled; a recent mark also brings a notice, possibly a restart of
 * XashVpnService, and removal of the cached update files. Status strings go to
 * UpdateStatus.current and its listener.
 */
package shop.xash;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.lang.ref.Reference;
import java.util.regex.Matcher;

import unnamed.ActivityTracker;
import unnamed.ChannelFactory;
import unnamed.NetworkState;
import unnamed.Pair;
import unnamed.FileWalker;
import unnamed.FileTreeIterator;
import unnamed.IntentExtras;
import unnamed.JobScheduling;
import unnamed.Notices;
import unnamed.SerializablePattern;
import unnamed.NotifyMode;
import unnamed.ObjectIds;
import unnamed.StatusListener;
import unnamed.StringJoiner;
import unnamed.UpdateErrors;
import unnamed.InstallFlags;
import unnamed.UpdateMark;
import unnamed.UpdateNotices;
import unnamed.UpdateStatus;
import unnamed.Updates;
import unnamed.PermissionChecker;

// Self-update: one receiver for the installer's status callback and for MY_PACKAGE_REPLACED after the new version is in place.
public final class UpdateReceiver extends BroadcastReceiver {
    /**
     * Resets all update state for a session: the mark in "xash.update", the stored confirmation
     * Intent and session flags, notification 4 and the installer session; then it publishes a
     * status. Each step catches its own failure, so the later steps still run. The status is
     * "aborted" for reason "aborted" and "failed:" plus the reason otherwise: "blocked" gives
     * "failed:blocked" and "failed" gives "failed:failed".
     */
    public static void abandonUpdate(int sessionId, Context context, String reason) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("xash.update", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // commit writes synchronously, so the mark is gone before the status is published.
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            Log.w("UpdateMark", "mark not cleared: " + e.getClass().getSimpleName());
        }
        Updates.confirmIntent = null;
        // The network field of confirmStore holds the pending session id; clearing it and both
        // flags lets a later session start fresh.
        NetworkState store = Updates.confirmStore;
        store.network = null;
        store.validated = false;
        store.metered = false;
        try {
            // 4 is the id the confirmation notification is posted under.
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null)
                manager.cancel(4);
        } catch (Exception e) {
            Log.w("UpdateNotice", "confirm not cancelled: " + e.getClass().getSimpleName());
        }
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        try {
            // Any exception here is ignored, so the status is still published.
            installer.abandonSession(sessionId);
        } catch (Exception ignored) { }
        String status = "aborted";
        if (!reason.equals("aborted"))
            status = "failed:".concat(reason);
        UpdateStatus.current = status;
        StatusListener listener = UpdateStatus.listener;
        if (listener != null)
            listener.onStatus(status);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without an action is ignored.
        if (action == null)
            return;

        switch (action) {
            case "android.intent.action.MY_PACKAGE_REPLACED" -> {
                // The mark is read for the decision first, then cleared.
                UpdateMark mark = UpdateMark.read(context);
                try {
                    SharedPreferences prefs = context.getSharedPreferences("xash.update", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.clear();
                    editor.commit();
                } catch (Exception e) {
                    Log.w("UpdateMark", "mark not cleared: " + e.getClass().getSimpleName());
                }
                try {
                    NotificationManager notices = context.getSystemService(NotificationManager.class);
                    if (notices != null)
                        notices.cancel(4);
                } catch (Exception e) {
                    Log.w("UpdateNotice", "confirm not cancelled: " + e.getClass().getSimpleName());
                }
                // Set when Always-on takes over the resume.
                boolean alwaysOnResume;
                try {
                    // A missing or unreadable flag counts as false.
                    alwaysOnResume = context.getSharedPreferences("xash.alwayson", Context.MODE_PRIVATE).getBoolean("resume", false);
                } catch (Exception e) {
                    Log.w("ResumeFlag", "flag unreadable: " + e.getClass().getSimpleName());
                    alwaysOnResume = false;
                }
                // Jobs are rescheduled on every package replacement, whatever the mark says.
                JobScheduling.schedule(context);
                long now = System.currentTimeMillis();
                // Only a recent mark from another version leads to a notice.
                NotifyMode decision;
                // 86,400,000 ms is 24 hours. Example: a mark written two hours ago, with
                // wasRunning true and a fromVersion other than 153, gives NOTIFY_AND_START when
                // alwaysOnResume is false and only NOTIFY when it is true. A missing mark, an
                // older mark or fromVersion 153 gives NOTHING.
                if (mark != null && now - mark.atMillis <= 86400000L && mark.fromVersion != 153) {
                    decision = mark.wasRunning && !alwaysOnResume ? NotifyMode.NOTIFY_AND_START : NotifyMode.NOTIFY;
                } else {
                    decision = NotifyMode.NOTHING;
                }
                if (decision != NotifyMode.NOTHING) {
                    try {
                        int sdk = Build.VERSION.SDK_INT;
                        // From API 33 the notice needs POST_NOTIFICATIONS granted (0 is
                        // PERMISSION_GRANTED); below 33 no check is made.
                        if (sdk < 33 || context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == 0) {
                            NotificationManager notices = context.getSystemService(NotificationManager.class);
                            if (notices != null) {
                                // Notification channels exist only from API 26, so the channel is
                                // created there before posting.
                                if (sdk >= 26) {
                                    ChannelFactory.ensureInitialized();
                                    notices.createNotificationChannel(UpdateNotices.updatesChannel());
                                }
                                // A tap opens MainActivity as a launcher entry in a new task.
                                PendingIntent tap = PendingIntent.getActivity(context, 0,
                                        Intent.makeMainActivity(new ComponentName(context, MainActivity.class))
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                        PendingIntent.FLAG_IMMUTABLE);
                                // Uses id 3, separate from the confirmation's 4, so cancelling the
                                // confirmation leaves this notice in place.
                                notices.notify(3,
                                        Notices.build(context, "xash.updates",
                                                "Relay App обновлён до ".concat("1.11.0"), tap));
                            }
                        }
                    } catch (Exception e) {
                        Log.w("UpdateNotice", "updated not shown: " + e.getClass().getSimpleName());
                    }

                    if (decision == NotifyMode.NOTIFY_AND_START) {
                        try {
                            // Restarts the VPN service with the VpnService action; a failure is
                            // broadcast as "notStarted".
                            ObjectIds.startService(context,
                                    new Intent(context, XashVpnService.class)
                                            .setAction("android.net.VpnService"));
                        } catch (Exception e) {
                            Log.w("UpdateReceiver", "resume not started: " + e.getClass().getSimpleName());
                            PermissionChecker.broadcastStatus(context, "notStarted");
                        }
                    } else if (mark != null && mark.wasRunning && alwaysOnResume) {
                        // The app was running before, but Always-on handles the resume, so nothing
                        // is started here.
                        Log.i("UpdateReceiver", "resume left to Always-on");
                    }

                    // Leftover downloaded packages are removed.
                    File cacheDir = context.getCacheDir();
                    // Cleanup runs only when a notice was decided; each file is deleted on its
                    // own, and any exception silently ends the walk.
                    try {
                        FileWalker walk = new FileWalker(new File(cacheDir, "update"));
                        FileTreeIterator files = new FileTreeIterator(walk);
                        boolean deleted = true;
                        while (files.hasNext()) {
                            File file = (File) files.next();
                            deleted = (file.delete() || !file.exists()) && deleted;
                        }
                    } catch (Exception ignored) { }
                }
            }
            case "shop.xash.UPDATE_STATUS" -> {
                // Reads -1 when the extra is missing.
                int sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1);
                UpdateMark pending = UpdateMark.read(context);
                // Broadcasts for a session other than the pending mark's, or arriving with no
                // mark, are ignored.
                if (pending != null && pending.sessionId == sessionId) {
                    int dvsReason = intent.getIntExtra("android.content.pm.extra.DEVELOPER_VERIFICATION_FAILURE_REASON", -1);
                    // A missing status counts as STATUS_FAILURE.
                    int installerStatus = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                    Integer reasonCode = dvsReason != -1 ? Integer.valueOf(dvsReason) : null;
                    String status;
                    // pending and success take priority even when a verification reason is
                    // present; otherwise reason 1 or 2 selects a verification status before the
                    // installer code is looked at.
                    if (installerStatus == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        status = "pending";
                    } else if (installerStatus == PackageInstaller.STATUS_SUCCESS) {
                        status = "success";
                    } else if (reasonCode != null) {
                        // A verification reason is more informative than the status.
                        int value = reasonCode;
                        if (value == 1)
                            status = "verification:network";
                        else if (value == 2)
                            status = "verification:blocked";
                        else
                            status = "verification:unknown";
                    } else {
                        // Known failure codes map to short names; 8 maps to "timeout" and any
                        // other code to "failed".
                        status = switch (installerStatus) {
                            case PackageInstaller.STATUS_FAILURE_BLOCKED -> "blocked";
                            case PackageInstaller.STATUS_FAILURE_ABORTED -> "aborted";
                            case PackageInstaller.STATUS_FAILURE_INVALID -> "invalid";
                            case PackageInstaller.STATUS_FAILURE_CONFLICT -> "conflict";
                            case PackageInstaller.STATUS_FAILURE_STORAGE -> "storage";
                            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> "incompatible";
                            case 8 -> "timeout";
                            default -> "failed";
                        };
                    }
                    // Only "pending", "success" and "failed" have their own branches; every other
                    // status abandons the session with itself as the reason, so "conflict" becomes
                    // "failed:conflict" and "aborted" stays "aborted".
                    switch (status) {
                        case "pending" -> {
                            // The installer hands over the confirmation Intent.
                            Intent confirm;
                            // API 34 and later read the Intent through IntentExtras; older
                            // releases use the untyped getter and accept only an Intent.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                confirm = IntentExtras.confirmIntent(intent);
                            } else {
                                //noinspection deprecation
                                Object extra = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                                confirm = extra instanceof Intent ? (Intent) extra : null;
                            }
                            if (confirm == null) {
                                // Without an Intent to show, the session cannot go on, and the
                                // status becomes "failed:failed".
                                abandonUpdate(sessionId, context, "failed");
                                return;
                            }
                            UpdateNotices.prepareConfirmIntent(confirm);
                            long nowMs = System.currentTimeMillis();
                            try {
                                SharedPreferences prefs = context.getSharedPreferences("xash.update", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                // Stores the current time under atMillis in the same preferences
                                // that the mark is cleared from, committing before the state is
                                // published.
                                editor.putLong("atMillis", nowMs);
                                editor.commit();
                            } catch (Exception e) {
                                Log.w("UpdateMark", "mark not touched: " + e.getClass().getSimpleName());
                            }
                            Updates.confirmIntent = confirm;
                            NetworkState store = Updates.confirmStore;
                            // A new session starts with fresh flags.
                            Integer previous = (Integer) store.network;
                            // Example: a second pending for session 12 keeps validated and
                            // metered, while a pending for session 13 after 12 resets both.
                            if (previous == null || previous.intValue() != sessionId) {
                                store.validated = false;
                                store.metered = false;
                            }
                            store.network = sessionId;
                            UpdateStatus.current = "pending";
                            StatusListener listener = UpdateStatus.listener;
                            if (listener != null)
                                listener.onStatus("pending");
                            // A foreground activity shows the confirmation itself; otherwise a notification does.
                            Reference ref = ActivityTracker.currentActivity;
                            Activity top = ref != null ? (Activity) ref.get() : null;
                            Integer sessionNetwork = (Integer) store.network;
                            // No notification is posted when a session id is stored, it is not
                            // validated, and Updates.showConfirm returns true for the current
                            // activity; in every other case notification 4 is posted.
                            if (!(sessionNetwork != null && !store.validated && Updates.showConfirm(top))) {
                                try {
                                    int sdk = Build.VERSION.SDK_INT;
                                    if (sdk < 33 || context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == 0) {
                                        NotificationManager notices = context.getSystemService(NotificationManager.class);
                                        if (notices != null) {
                                            if (sdk >= 26) {
                                                ChannelFactory.ensureInitialized();
                                                notices.createNotificationChannel(ChannelFactory.createAlertChannel());
                                            }
                                            // Request code 4 with FLAG_UPDATE_CURRENT lets a later
                                            // confirmation replace the Intent of an earlier
                                            // PendingIntent; NEW_TASK is added to a copy, so
                                            // confirm itself stays unchanged.
                                            PendingIntent tap = PendingIntent.getActivity(context, 4,
                                                    new Intent(confirm).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                                            notices.notify(4,
                                                    Notices.build(context, "xash.alerts",
                                                            "Подтвердите обновление Relay App", tap));
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.w("UpdateNotice", "confirm not shown: " + e.getClass().getSimpleName());
                                }
                            }
                        }
                        // Success only removes the confirmation; the mark stays for
                        // MY_PACKAGE_REPLACED to read.
                        case "success" -> {
                            try {
                                NotificationManager notices = context.getSystemService(NotificationManager.class);
                                if (notices != null)
                                    notices.cancel(4);
                            } catch (Exception e) {
                                Log.w("UpdateNotice", "confirm not cancelled: " + e.getClass().getSimpleName());
                            }
                        }
                        case "failed" -> {
                            // An error code from the installer's message is attached when present.
                            String errorCode = null;
                            // The first match of UpdateErrors.codeRegex in the trimmed installer
                            // message becomes the reason; with no message or no match the reason
                            // stays "failed".
                            String message = intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
                            if (message != null) {
                                String trimmed = StringJoiner.trim(message).toString();
                                SerializablePattern codeRegex = UpdateErrors.codeRegex;
                                Matcher matcher = codeRegex.pattern.matcher(trimmed);
                                Pair match = !matcher.find(0) ? null : new Pair(matcher, trimmed);
                                if (match != null)
                                    errorCode = ((Matcher) match.first).group();
                            }
                            abandonUpdate(sessionId, context, errorCode != null ? errorCode : "failed");
                        }
                        default -> abandonUpdate(sessionId, context, status);
                    }
                }
            }
            // Other actions are ignored.
            default -> {
            }
        }
    }
}
