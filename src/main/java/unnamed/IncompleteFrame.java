/*
 * It carries no data, so one shared instance stands for every incomplete frame.
 */
package unnamed;

/** A request frame that did not arrive whole before the peer went quiet or away: it gets no reply. */
public final class IncompleteFrame extends Frame {
    public static final IncompleteFrame instance = new IncompleteFrame();
}
