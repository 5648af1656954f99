/*
 * Holds one object in a public field that any holder can read or replace.
 */
package unnamed;

/**
 * A mutable holder, filled after the objects that refer to it are built.
 */
public final class ValueRef {
    public Object value;
}
