/*
 * ChannelCore.close runs this once, outside its lock, with a null cause for a normal close.
 */
package unnamed;

/**
 * Runs when a channel is closed, with the close cause or null.
 */
public interface CloseCallback {
    void onClosed(Throwable cause);
}
