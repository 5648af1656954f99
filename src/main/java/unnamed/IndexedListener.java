/*
 * A callback that receives an item together with its int position.
 */
package unnamed;

/** Takes a DispatchSource's items with their position. */
public interface IndexedListener {
    void onItem(int index, Object item);
}
