/*
 * Immutable description of one health button: its request code, the key placed in its link, and
 * its title.
 */
package unnamed;

/** A health button: it opens xash-health:key (HealthActionActivity) with this request code. */
public final class NoticeAction {
    public final int requestCode;
    public final String key;
    public final String title;

    public NoticeAction(int requestCode, String key, String title) {
        this.requestCode = requestCode;
        this.key = key;
        this.title = title;
    }
}
