package unnamed;

/**
 * A callback that takes a Segment together with an int.
 */
public interface ResultCallback {
    void onResult(Segment segment, int i);
}
