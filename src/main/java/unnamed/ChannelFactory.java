/*
 * Static helpers that build the app's notification channels, each with a fixed id, a display name
 * and an importance. One more helper looks up the server channel by id, and the rest are thin
 * forwarding wrappers for autofill, the sRGB color space, locale language ranges, and text
 * auto-size and font variation settings. The create methods only construct NotificationChannel
 * objects and register nothing with the NotificationManager, so no call order between the helpers
 * is needed.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.ColorSpace;
import android.view.View;

import java.util.Locale;

public abstract class ChannelFactory {
    public static void ensureInitialized() {
    }

    public static void setImportantForAutofill(AutofillableView view) {
        // Passes the view the platform's IMPORTANT_FOR_AUTOFILL_YES flag, so autofill services
        // treat it as a field they should consider.
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    public static NotificationChannel getServerChannel(NotificationManager notificationManager) {
        // Uses the same id as createServerChannel, and the platform returns null when no channel
        // with that id has been registered yet.
        return notificationManager.getNotificationChannel("xash.server");
    }

    public static NotificationChannel createServerChannel() {
        // Once created, the platform keeps the user's settings for this id, so the id must stay
        // stable.
        return new NotificationChannel("xash.server", "Связь с сервером", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel createImportantChannel() {
        // Each messages channel has its own id under a shared prefix, so the user can adjust one
        // kind of message without touching the others.
        return new NotificationChannel("xash.messages.important", "Важное от Acme", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel createSellerChannel() {
        return new NotificationChannel("xash.messages.seller", "Сообщения продавца", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel createNewsChannel() {
        // News shows without sound, unlike the other channels at IMPORTANCE_DEFAULT.
        return new NotificationChannel("xash.messages.news", "Новости и предложения", NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel createTunnelChannel() {
        // The ongoing tunnel notice shows without sound.
        return new NotificationChannel("xash.tunnel", "VPN-подключение", NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel createAlertChannel() {
        return new NotificationChannel("xash.alerts", "Предупреждения", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static android.graphics.ColorSpace sRgbColorSpace() {
        return android.graphics.ColorSpace.get(android.graphics.ColorSpace.Named.SRGB);
    }

    public static Locale.LanguageRange languageRangeOf(String range) {
        // Throws NullPointerException for a null range and IllegalArgumentException for a
        // malformed one, and languageRange below behaves the same way.
        return new Locale.LanguageRange(range);
    }

    public static Locale.LanguageRange languageRange(String range) {
        return new Locale.LanguageRange(range);
    }

    public static void ensureLoaded() {
    }

    public static void setAutoSizeUniform(TintTarget tintTarget, int minSize, int maxSize, int stepGranularity) {
        tintTarget.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, stepGranularity, 0);
    }

    public static void setFontVariation(TintTarget tintTarget, String fontVariationSettings) {
        tintTarget.setFontVariationSettings(fontVariationSettings);
    }

    public static void setAutoSizePresets(TintTarget tintTarget, int[] presetSizes) {
        tintTarget.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, 0);
    }
}
