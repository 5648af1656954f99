/*
 * Holds the one reference a channel handler is bound to, set at construction.
 */
package unnamed;

/** What a channel's handler is bound to: for the update channel, its UpdateChannel. */
public final class ChannelBinding {
  public final Object target;

  public ChannelBinding(Object target) {
    this.target = target;
  }
}
