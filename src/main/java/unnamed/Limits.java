package unnamed;

/** Size limits of the window info tracker. */
public final class Limits {
    /** No bound. */
    public static final int MAX = Integer.MAX_VALUE;
}
