/*
 * Abstract subtype of Op that adds no members of its own.
 */
package unnamed;

public abstract class BaseOp extends Op {
}
