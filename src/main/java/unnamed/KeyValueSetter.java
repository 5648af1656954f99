package unnamed;

/**
 * Receiver of an edit: sets the value stored under a key (likely datastore MutablePreferences.set).
 */
public interface KeyValueSetter {
    void set(Object key, Object value);
}
