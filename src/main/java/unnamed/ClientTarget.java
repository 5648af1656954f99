/*
 * An immutable input target that keeps its type.
 */
package unnamed;

/** Who receives text input: type 0 nobody, 2 a framework client, 3 a platform view; id is the client's (Flutter InputTarget). */
public final class ClientTarget {
    public final int type;

    public ClientTarget(int type, int id) {
        this.type = type;
    }
}
