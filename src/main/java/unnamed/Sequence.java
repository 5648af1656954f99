/*
 * Callers walk the values through the Iterator that iterator returns.
 */
package unnamed;

import java.util.Iterator;

/**
 * A lazily produced sequence of values.
 */
public interface Sequence {
    Iterator iterator();
}
