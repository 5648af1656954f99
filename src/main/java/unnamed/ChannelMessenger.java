package unnamed;

/** The messenger type the app's own channels are built on. */
public interface ChannelMessenger extends BinaryMessenger {
}
