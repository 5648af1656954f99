/*
 * Stateless ReadResult subtype, shared through the static INSTANCE field.
 */
package unnamed;

public final class NullTarget extends ReadResult {

    public static final NullTarget INSTANCE = new NullTarget();
}
