package unnamed;

/** The configuration ChannelDispatcher.createHandler is given. */
public final class ComponentConfig {
}
