package unnamed;

/**
 * invokeWith receives the step to resume; transform maps a value directly.
 */
public interface Transformer {
    Object invokeWith(Resumable continuation, Object obj);

    Object transform(Object value);
}
