package unnamed;

/**
 * An IPv4 route: the network address and its prefix length.
 */
public final class CidrRoute {
    public final String address;
    public final int prefix;

    public CidrRoute(String address, int prefix) {
        this.address = address;
        this.prefix = prefix;
    }
}
