package unnamed;

import java.util.ArrayDeque;

/**
 * A double-ended queue (kotlin.collections.ArrayDeque).
 */
public final class ActionQueue extends ArrayDeque<Object> {
}
