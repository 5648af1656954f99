package unnamed;

/** Receives window layout info (androidx.core Consumer of WindowLayoutInfo). */
public interface ResultConsumer {
    void accept(Result result);
}
