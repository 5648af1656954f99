/*
 * Static helpers: one schedules the Messages job when the main activity starts, and the other
 * turns verdict codes into journal text.
 */
package unnamed;

import android.app.Activity;

public final class ErrorFactory {
    /** Called from MainActivity.onCreate: makes sure the Messages job is scheduled. */
    public static void attach(Activity activity) {
        JobScheduling.schedule(activity);
    }

    /** The words for a health check's verdict code in a journal line; "" when there is none. */
    public static String describe(String code) {
        if (code == null) return "";
        switch (code) {
            case "ok":
                // A passing check adds no words to the journal line.
                return "";
            case "serverDown":
                return "сервер не отвечает";
            case "failed":
                return "причина не выяснена";
            default:
                // An unknown code is shown as it is.
                return code;
        }
    }
}
