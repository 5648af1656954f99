/*
 * One-method interface: handle takes one Object and returns one.
 */
package unnamed;

/**
 * A function of one argument.
 */
public interface Function1 {
    Object handle(Object value);
}
