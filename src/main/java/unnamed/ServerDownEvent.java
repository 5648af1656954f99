/*
 * An immutable effect value; whoever creates it sets the flag that decides whether the notice
 * makes a sound.
 */
package unnamed;

/** NetEffect: post the server-down notice (id 6); audible unless the app is in front. */
public final class ServerDownEvent implements NetEffect {
    public final boolean audible;

    public ServerDownEvent(boolean audible) {
        this.audible = audible;
    }
}
