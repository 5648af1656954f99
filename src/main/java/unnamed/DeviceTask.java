/*
 * Gathers user-installed CA certificates as PEM text off the main thread and posts them, with a
 * count of failures, back through the main handler. run walks every alias of the Android CA store
 * and skips the system ones. It turns each certificate's DER bytes into PEM text with pem. It
 * always posts a result, even when the store cannot be opened.
 */
package unnamed;

import android.util.Base64;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Kind 0 (the only one): collects the CA certificates the user installed ("user:" aliases of the
 * AndroidCAStore) as PEM texts, on DeviceInitializer's worker, and answers {pems, dropped} on the
 * main thread; dropped counts the ones that could not be read. A store that cannot be opened
 * gives no certificates.
 */
public final class DeviceTask implements Runnable {
    public final ResultDispatcher dispatcher;

    public DeviceTask(ResultDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        ArrayList pems = new ArrayList();
        int dropped = 0;
        try {
            KeyStore store = KeyStore.getInstance("AndroidCAStore");
            // The Android CA store needs no input stream, so load takes null.
            store.load(null);
            Enumeration<String> aliases = store.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                if (!alias.startsWith("user:")) {
                    continue;
                }
                try {
                    Certificate certificate = store.getCertificate(alias);
                    pems.add(pem(certificate.getEncoded()));
                } catch (Exception e) {
                    // An unreadable certificate is counted and skipped, and the loop goes on with
                    // the rest.
                    dropped++;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "user certificates not read: ", "DeviceChannel");
        }
        // This is reached after both success and failure, so the caller always gets an answer.
        DeviceInitializer.MAIN_HANDLER.post(new DispatchTask(3, new Picked(dropped, pems), this.dispatcher));
    }

    private static String pem(byte[] der) {
        String body = Base64.encodeToString(der, Base64.NO_WRAP);
        StringBuilder text = new StringBuilder("-----BEGIN CERTIFICATE-----\n");
        // The Base64 body is cut into lines of 64 characters; for example, 130 characters give
        // lines of 64, 64 and 2.
        for (int i = 0; i < body.length(); i += 64) {
            text.append(body, i, Math.min(body.length(), i + 64)).append('\n');
        }
        return text.append("-----END CERTIFICATE-----\n").toString();
    }
}
