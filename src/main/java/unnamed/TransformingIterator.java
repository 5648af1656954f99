/*
 * Wraps the walker's source sequence and function. Each element is mapped only when next is
 * called, so nothing is computed ahead of use.
 */
package unnamed;

import java.util.Iterator;

/**
 * Iterates a FileWalker of mode 1: each value of its source sequence, passed through its function.
 */
public final class TransformingIterator implements Iterator, MappedMarker {
    public final Iterator source;
    public final Function1 function;

    public TransformingIterator(FileWalker walker) {
        // Both casts happen at construction: a walker whose source is not a Sequence, or whose
        // direction is not a Function1, throws ClassCastException here.
        this.source = ((Sequence) walker.source).iterator();
        this.function = (Function1) walker.direction;
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public Object next() {
        // The function sees each source element once, in source order; its result is returned
        // unchecked.
        return function.handle(source.next());
    }
}
