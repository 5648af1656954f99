/*
 * A single write operation through which an edit stores a value under any key.
 */
package unnamed;

/**
 * Receiver of an edit: sets the value stored under a key.
 */
public interface KeyValueSetter {
    void set(Object key, Object value);
}
