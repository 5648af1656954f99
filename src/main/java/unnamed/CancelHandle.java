package unnamed;

/**
 * What a cancellable continuation runs when it is cancelled (kotlinx.coroutines.CancelHandler).
 */
public interface CancelHandle {
}
