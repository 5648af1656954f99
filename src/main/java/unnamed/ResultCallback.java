package unnamed;

/**
 * A callback that takes a Value together with an int.
 */
public interface ResultCallback {
    void onResult(Value value, int i);
}
