package unnamed;

/**
 * The scope of a producer coroutine, which sends to its channel (kotlinx.coroutines.channels.ProducerScope).
 */
public interface SendScope extends CoroutineScope, SendChannel {
}
