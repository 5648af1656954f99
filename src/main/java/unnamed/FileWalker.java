package unnamed;

import java.io.File;
import java.util.Iterator;

/**
 * The mode is set by the constructor: 0 holds a File and BOTTOM_UP, and 1 holds a Sequence and a
 * function in direction that maps its values (a kotlin TransformingSequence).
 */
public final class FileWalker implements Sequence {
    public final int mode;
    public final Object source;
    public final Object direction;

    public FileWalker(File file) {
        this.mode = 0;
        this.source = file;
        this.direction = WalkDirection.BOTTOM_UP;
    }

    public FileWalker(Sequence sequence, EngineCallbackSwitch transformer) {
        this.mode = 1;
        this.source = sequence;
        this.direction = transformer;
    }

    @Override
    public final Iterator iterator() {
        // Any mode other than 0 falls to TransformingIterator.
        switch (this.mode) {
            case 0:
                return new FileTreeIterator(this);
            default:
                return new TransformingIterator(this);
        }
    }
}
