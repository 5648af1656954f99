package unnamed;

/** What ProbeClient.readReply does after a bad frame: stop, the probe counts as unreachable. */
public final class ParseDone {
}
