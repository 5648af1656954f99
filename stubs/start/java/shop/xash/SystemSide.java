// Stand-in for Android's own side of the start's system lines (see the README): the user's answers
// on the system's screens (VPN consent, the permission dialog, the document picker), Always-on and
// revoke, the job scheduler, the package installer, the default network and its private DNS name,
// the apps installed on the device and the user's CA certificates. Each line is a few Robolectric
// calls on the main thread; the app's own code does the rest.
package shop.xash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ClipData;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.VpnService;
import android.os.Handler;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

/**
 * perform sends each verb to a few Robolectric calls. The answers to system screens first take the
 * window's oldest intent started for a result, through pending. The network verbs copy the current
 * capabilities or link properties, change them and hand them to announce. announce also posts
 * onLinkPropertiesChanged to each registered callback through the handler it registered with. The
 * lost field keeps the Network that "network lost" removed, so that a later online or offline adds
 * that same object back.
 */
public final class SystemSide {
    /** A default network's capabilities: internet, not restricted, trusted, not VPN, validated (16), not VCN-managed. */
    private static final int[] ONLINE = {12, 13, 14, 15, 16, 28};
    /** The default network that "network lost" took away. */
    private static Network lost;

    private SystemSide() {
    }

    /** VpnService.prepare hands out the system's consent screen (the app is not the approved VPN). */
    static void consentScreen() {
        ShadowVpnService.setPrepareResult(new Intent().setClassName("com.android.vpndialogs",
                "com.android.vpndialogs.ConfirmDialog"));
    }

    /** Does one system line (verb and the rest of the line); false when the verb is not one of these. */
    public static boolean perform(String verb, String rest, Activity window) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            switch (verb) {
                case "consent": {
                    Intent consent = VpnService.prepare(app);
                    Intent screen = pending(window, asked -> asked.filterEquals(consent));
                    boolean allow = allow(rest);
                    if (allow) {
                        ShadowVpnService.setPrepareResult(null);
                    }
                    shadowOf(window).receiveResult(screen, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                    return true;
                }
                case "permission": {
                    Intent dialog = pending(window, asked -> PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction()));
                    String[] names = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                    int[] results = new int[names.length];
                    if (allow(rest)) {
                        shadowOf(app).grantPermissions(names);
                    } else {
                        shadowOf(app).denyPermissions(names);
                        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                    }
                    shadowOf(window).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                    return true;
                }
                case "pick": {
                    Intent picker = pending(window, asked -> Intent.ACTION_OPEN_DOCUMENT.equals(asked.getAction())
                            || Intent.ACTION_OPEN_DOCUMENT_TREE.equals(asked.getAction()));
                    if (rest.equals("cancel")) {
                        shadowOf(window).receiveResult(picker, Activity.RESULT_CANCELED, null);
                        return true;
                    }
                    // Several files (a picker that allows more than one) come as the result's clip data.
                    String[] files = rest.split("\\s+");
                    Intent picked = new Intent().setData(OtherAppDocuments.pick(files[0]))
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    for (int i = 0; files.length > 1 && i < files.length; i++) {
                        ClipData.Item item = new ClipData.Item(OtherAppDocuments.pick(files[i]));
                        if (i == 0) {
                            picked.setClipData(new ClipData(null, new String[0], item));
                        } else {
                            picked.getClipData().addItem(item);
                        }
                    }
                    shadowOf(window).receiveResult(picker, Activity.RESULT_OK, picked);
                    return true;
                }
                case "alwayson":
                    // Choosing the app as Always-on VPN approves it as VPN.
                    ShadowVpnService.setPrepareResult(null);
                    app.startService(vpnService(app));
                    ServiceHost.deliver();
                    return true;
                // Only the app's onRevoke is called here, while Android also takes down the VPN's
                // interface when it revokes the app.
                case "revoke": {
                    // The app is no longer the approved VPN, and its service hears so.
                    consentScreen();
                    VpnService service = (VpnService) ServiceHost.running(vpnService(app).getComponent().getClassName());
                    if (service != null) {
                        service.onRevoke();
                    }
                    return true;
                }
                // Every pending job starts at once, whatever its constraints, each in a new
                // service instance, and onStopJob is never called. Android starts a job only when
                // its constraints hold and calls onStopJob when they stop holding.
                case "jobs":
                    for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
                        JobService service = Robolectric.buildService(Class.forName(job.getService().getClassName())
                                .asSubclass(JobService.class)).create().get();
                        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                                false, false, false, null, null, app.getSystemService(ConnectivityManager.class).getActiveNetwork()));
                    }
                    return true;
                case "installer":
                    installer(app, rest);
                    return true;
                case "replaced":
                    app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
                    return true;
                case "network":
                    network(rest);
                    return true;
                case "privatedns": {
                    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
                    Network network = cm.getActiveNetwork();
                    LinkProperties link = new LinkProperties(cm.getLinkProperties(network));
                    link.setPrivateDnsServerName(rest.equals("off") ? null : rest);
                    announce(cm, network, cm.getNetworkCapabilities(network), link);
                    return true;
                }
                case "app": {
                    String[] words = rest.split(" ", 2);
                    PackageInfo info = new PackageInfo();
                    info.packageName = words[0];
                    info.applicationInfo = new ApplicationInfo();
                    info.applicationInfo.packageName = words[0];
                    info.applicationInfo.nonLocalizedLabel = words.length > 1 ? words[1] : words[0];
                    shadowOf(app.getPackageManager()).installPackage(info);
                    return true;
                }
                case "cert":
                    try (InputStream pem = new FileInputStream(rest)) {
                        DeviceKeyStore.addUserCertificate(CertificateFactory.getInstance("X.509").generateCertificate(pem));
                    }
                    return true;
                default:
                    return false;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(verb + " " + rest + ": " + e, e);
        }
    }

    private static boolean allow(String answer) {
        if (!answer.equals("allow") && !answer.equals("deny")) {
            throw new IllegalArgumentException("allow or deny, not " + answer);
        }
        return answer.equals("allow");
    }

    /** The screen the window started for a result, first in line (plain starts are passed over), if the line answers it. */
    private static Intent pending(Activity window, Predicate<Intent> screen) {
        if (window == null) {
            throw new IllegalStateException("no window");
        }
        ShadowActivity.IntentForResult asked;
        while ((asked = shadowOf(window).peekNextStartedActivityForResult()) != null && asked.requestCode < 0) {
            shadowOf(window).getNextStartedActivityForResult();
        }
        if (asked == null || !screen.test(asked.intent)) {
            throw new IllegalStateException("the open screen is " + (asked == null ? "none" : asked.intent));
        }
        return shadowOf(window).getNextStartedActivityForResult().intent;
    }

    /** The app's VPN service, as the system finds it. */
    private static Intent vpnService(Application app) {
        Intent intent = new Intent(VpnService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        return intent.setClassName(app, app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
    }

    /** The installer's status for the app's committed session, sent to the receiver the app gave. */
    private static void installer(Application app, String rest) throws Exception {
        String[] words = rest.split(" ", 2);
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        for (PackageInstaller.SessionInfo session : installer.getMySessions()) {
            int id = session.getSessionId();
            IntentSender receiver = ReflectionHelpers.getField(Shadow.extract(installer.openSession(id)), "statusReceiver");
            if (receiver == null) {
                continue;
            }
            Intent status = new Intent().putExtra(PackageInstaller.EXTRA_SESSION_ID, id)
                    .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, app.getPackageName());
            switch (words[0]) {
                case "pending":
                    status.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT,
                            new Intent(PackageInstaller.ACTION_CONFIRM_INSTALL).putExtra(PackageInstaller.EXTRA_SESSION_ID, id));
                    break;
                case "success":
                    status.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
                    break;
                case "failure":
                    status.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                    break;
                default:
                    throw new IllegalArgumentException("pending, success or failure, not " + words[0]);
            }
            if (words.length > 1) {
                status.putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, words[1]);
            }
            receiver.sendIntent(app, 0, status, null, null);
            return;
        }
        throw new IllegalStateException("no install session committed");
    }

    /** The default network validated and online, connected without internet (not validated), or lost. */
    static void network(String state) {
        if (!Arrays.asList("online", "offline", "lost").contains(state)) {
            throw new IllegalArgumentException("online, offline or lost, not " + state);
        }
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        if (network == null) {
            // The reconnected network is the same Network object that was lost, while Android's
            // reconnection brings a new Network.
            shadowOf(cm).addNetwork(network = lost, cm.getActiveNetworkInfo());
        }
        NetworkCapabilities capabilities = new NetworkCapabilities(cm.getNetworkCapabilities(network));
        for (int capability : ONLINE) {
            if (state.equals("lost") || state.equals("offline") && capability == 16) {
                capabilities.removeCapability(capability);
            } else {
                capabilities.addCapability(capability);
            }
        }
        if (state.equals("lost")) {
            shadowOf(cm).removeNetwork(lost = network);
        }
        announce(cm, network, capabilities, new LinkProperties(cm.getLinkProperties(network)));
    }

    /**
     * Gives the network these capabilities and link, with the callbacks Android sends: Robolectric
     * sends onAvailable, onCapabilitiesChanged or onLost; then each callback the network is
     * available to hears onLinkPropertiesChanged.
     */
    private static void announce(ConnectivityManager cm, Network network, NetworkCapabilities capabilities, LinkProperties link) {
        shadowOf(cm).setLinkProperties(network, link);
        shadowOf(cm).setNetworkCapabilities(network, capabilities);
        Map<ConnectivityManager.NetworkCallback, Object> callbacks =
                ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkCallbacks");
        callbacks.forEach((callback, registration) -> ((Handler) ReflectionHelpers.getField(registration, "handler")).post(() -> {
            if (((Set<?>) ReflectionHelpers.getField(registration, "availableNetworks")).contains(network)) {
                callback.onLinkPropertiesChanged(network, link);
            }
        }));
    }
}
