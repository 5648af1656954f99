/*
 * CollectionUtils subclass that only forwards an AlwaysOnPrefs to its parent constructor.
 */
package unnamed;

public final class ServiceTask extends CollectionUtils {

    public ServiceTask(AlwaysOnPrefs prefs) {
        super(prefs);
    }
}
