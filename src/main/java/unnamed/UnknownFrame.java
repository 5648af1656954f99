package unnamed;

/** A request frame of a type other than 1. */
public final class UnknownFrame extends Frame {
    public final int type;

    public UnknownFrame(int type) {
        this.type = type;
    }
}
