/*
 * Tests the in-app update across the UPDATE channel, the PackageInstaller and UpdateReceiver.
 * verify checks a signed manifest against trusted keys. install commits a downloaded APK to an
 * installer session and saves an UpdateMark. The installer's status broadcasts reach the receiver,
 * and takeStatus hands the last status to Dart once. MY_PACKAGE_REPLACED then finishes the flow
 * from the saved mark. Channel errors are answered as strings starting with "error:" rather than
 * thrown.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ChannelTestMessenger.args;
import static unnamed.ChannelTestMessenger.sign;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shop.xash.MainActivity;
import shop.xash.MessagesJob;
import shop.xash.UpdateReceiver;
import shop.xash.XashVpnService;

/** The app update: the update channel's verify and install, then the installer's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private Application app;
    @Rule
    public final ChannelTestMessenger dart = new ChannelTestMessenger();
    private final MainActivity activity = dart.activity;
    private PackageInstaller installer;

    @Before
    public void allowNotices() {
        // Every test starts with notification permission granted and the shadow installer at hand.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        installer = app.getPackageManager().getPackageInstaller();
    }

    private Object call(String method, Object args) {
        return dart.answer(ChannelNames.UPDATE, method, args);
    }

    @Test
    public void verifyAnswersTheManifestsKeysOnlyForAGoodSignature() throws Exception {
        KeyPair pair = ChannelTestMessenger.trustedKey();
        // The manifest lists k0 as retired. A good signature answers with the keys that verify,
        // here only k1, and echoes the retires list back.
        byte[] manifest = "{\"versionCode\":154,\"retires\":[\"k0\"]}".getBytes(StandardCharsets.UTF_8);
        Map reply = (Map) call("verify", args("manifest", manifest, "sig", sign(pair, manifest), "retired", new ArrayList<>()));
        assertEquals(List.of("k1"), reply.get("keys"));
        assertEquals(List.of("k0"), reply.get("retires"));

        // A key that Dart lists as retired no longer verifies; the engine's error code reaches Dart.
        assertEquals("error:signature",
                call("verify", args("manifest", manifest, "sig", sign(pair, manifest), "retired", List.of("k1"))));
        // A call with no sig or retired list gives verifierUnavailable.
        assertEquals("error:verifierUnavailable", call("verify", args("manifest", manifest)));
    }

    @Test
    public void installCommitsOnlyTheDownloadedApkWithItsSizeAndDigest() throws Exception {
        File dir = new File(app.getCacheDir(), "update");
        assertTrue(dir.mkdirs());
        byte[] apk = "the new version".getBytes(StandardCharsets.UTF_8);
        File file = new File(dir, "relay.apk");
        Files.write(file.toPath(), apk);
        StringBuilder sha = new StringBuilder();
        // The hex digest is built by hand; reversing its characters gives a wrong digest of the
        // same length.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) sha.append(String.format("%02x", b));
        String good = sha.toString();
        String bad = sha.reverse().toString();

        // A good install answers committed and saves a mark with wasRunning true and fromVersion
        // 153. Exactly one session exists, and it is the one the mark names.
        assertEquals("committed", call("install",
                args("path", file.getPath(), "size", apk.length, "sha256", good, "wasConnected", true)));
        UpdateMark mark = UpdateMark.read(app);
        assertTrue(mark.wasRunning);
        assertEquals(153, mark.fromVersion);
        assertEquals(1, installer.getMySessions().size());
        assertEquals(mark.sessionId, installer.getMySessions().get(0).getSessionId());
        // The installer answers through the receiver's PendingIntent for this session.
        assertNotNull(PendingIntent.getBroadcast(app, mark.sessionId, new Intent(app, UpdateReceiver.class)
                .setAction("shop.xash.UPDATE_STATUS").setPackage("shop.xash"),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE));

        // A wrong digest abandons the new session, and the earlier one is gone with its mark.
        assertEquals("error:corrupt", call("install",
                args("path", file.getPath(), "size", apk.length, "sha256", bad, "wasConnected", true)));
        assertTrue(installer.getMySessions().isEmpty());
        assertNull(UpdateMark.read(app));
        // A size one byte larger than the file also counts as corrupt.
        assertEquals("error:corrupt", call("install",
                args("path", file.getPath(), "size", apk.length + 1, "sha256", good, "wasConnected", true)));
        // An APK outside the cache's update directory is refused with badPath, and so is a
        // relative path.
        File outside = new File(app.getFilesDir(), "relay.apk");
        Files.write(outside.toPath(), apk);
        assertEquals("error:badPath", call("install",
                args("path", outside.getPath(), "size", apk.length, "sha256", good, "wasConnected", true)));
        assertEquals("error:badPath", call("install",
                args("path", "update/relay.apk", "size", apk.length, "sha256", good, "wasConnected", true)));

        // While one install runs, a second one is refused at once.
        CountDownLatch hold = new CountDownLatch(1);
        // A task waiting on hold occupies InstallFlags.executor, so the first install cannot
        // finish yet. The second is refused with busy, and after countDown the first still
        // commits.
        InstallFlags.executor.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        Map<String, Object> install = args("path", file.getPath(), "size", apk.length, "sha256", good, "wasConnected", false);
        AtomicReference<ByteBuffer> first = dart.start(ChannelNames.UPDATE, "install", install);
        assertEquals("error:busy", call("install", install));
        hold.countDown();
        assertEquals("committed", ChannelTestMessenger.await(first));
    }

    /**
     * Broadcasts an installer status for the given session to UpdateReceiver. It then idles the
     * main looper, so the receiver has handled the broadcast before this returns.
     */
    private void status(int sessionId, int status, Intent extras) {
        app.sendBroadcast(extras.setClass(app, UpdateReceiver.class).setAction("shop.xash.UPDATE_STATUS")
                .putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId).putExtra(PackageInstaller.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installerStatusIsShownHandedToDartAndEndsTheSession() throws Exception {
        NotificationManager notices = app.getSystemService(NotificationManager.class);
        // Creates a real shadow session and saves a mark naming it; only statuses for this id are
        // acted on.
        int id = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        assertTrue(MarkStore.save(app, new UpdateMark(true, 153, id, System.currentTimeMillis())));

        // A status for another session is dropped.
        status(id + 1, PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent().putExtra(Intent.EXTRA_INTENT, new Intent("confirm")));
        assertNull(call("takeStatus", null));

        // Pending with no activity in front: notification 4 opens the installer's confirmation.
        getInstrumentation().callActivityOnPause(activity);
        status(id, PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent().putExtra(Intent.EXTRA_INTENT, new Intent("confirm")));
        Notification confirm = shadowOf(notices).getNotification(4);
        assertEquals("Подтвердите обновление Relay App", confirm.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("confirm", shadowOf(confirm.contentIntent).getSavedIntent().getAction());
        assertEquals("pending", call("takeStatus", null));
        assertNull(call("takeStatus", null));
        // Once the app's activity is back in front, it shows the confirmation itself.
        shadowOf(activity).clearNextStartedActivities();
        // Resuming and idling for a second lets the activity start the stored confirmation intent
        // itself.
        getInstrumentation().callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("confirm", shadowOf(activity).getNextStartedActivity().getAction());

        // Success removes the notice and keeps the mark for MY_PACKAGE_REPLACED.
        status(id, PackageInstaller.STATUS_SUCCESS, new Intent());
        assertNull(shadowOf(notices).getNotification(4));
        assertEquals(id, UpdateMark.read(app).sessionId);

        // A failure ends the session with the installer's error code.
        status(id, PackageInstaller.STATUS_FAILURE, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, " INSTALL_FAILED_VERSION_DOWNGRADE: older "));
        assertEquals("failed:INSTALL_FAILED_VERSION_DOWNGRADE", call("takeStatus", null));
        assertNull(installer.getSessionInfo(id));
        assertNull(UpdateMark.read(app));
    }

    @Test
    public void replacedPackageNotifiesRestartsTheVpnAndCleansTheDownload() throws Exception {
        File apk = new File(new File(app.getCacheDir(), "update"), "relay.apk");
        assertTrue(apk.getParentFile().mkdirs());
        assertTrue(apk.createNewFile());
        // A mark from version 152 with wasRunning true makes the replace broadcast do four things:
        // post notice 3, restart XashVpnService with the VpnService action, delete the downloaded
        // APK and the mark, and schedule MessagesJob.
        assertTrue(MarkStore.save(app, new UpdateMark(true, 152, 7, System.currentTimeMillis())));

        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        Notification updated = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(3);
        assertEquals("Relay App обновлён до 1.11.0", updated.extras.getString(Notification.EXTRA_TITLE));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(XashVpnService.class.getName(), started.getComponent().getClassName());
        assertEquals("android.net.VpnService", started.getAction());
        assertFalse(apk.exists());
        assertNull(UpdateMark.read(app));
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(MessagesJob.JOB_ID));

        // A mark made by this same version leads to nothing.
        assertTrue(MarkStore.save(app, new UpdateMark(true, 153, 7, System.currentTimeMillis())));
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the service start is checked for the same-version mark.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
