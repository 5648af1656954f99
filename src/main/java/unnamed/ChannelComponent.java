package unnamed;

/** What ChannelDispatcher.createHandler makes from a context and a configuration. */
public interface ChannelComponent {
}
