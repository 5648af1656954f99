package unnamed;

/** A frame read from a socket: the probe request frames of ProbeService are its subclasses. */
public abstract class Frame {
}
