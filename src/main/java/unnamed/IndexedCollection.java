/*
 * Lets callers read elements by position, within the bounds of size.
 */
package unnamed;

/**
 * A collection read by position.
 */
public interface IndexedCollection {
    int size();

    Object elementAt(int index);
}
