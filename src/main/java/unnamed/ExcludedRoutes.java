/*
 * A fixed, read-only list of IPv4 CIDR blocks that cover the address space outside the ranges
 * named above, so routing them through the tunnel keeps those ranges off it.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The IPv4 routes of the tunnel with the LAN bypass: the whole IPv4 space except this-network
 * (0/8), the private ranges 10/8, 172.16/12 and 192.168/16, loopback, link-local 169.254/16, and
 * multicast and reserved space (224/3).
 */
public final class ExcludedRoutes {
    public static final List<CidrRoute> ROUTES = Collections.unmodifiableList(Arrays.asList(
            new CidrRoute("1.0.0.0", 8),
            new CidrRoute("2.0.0.0", 7),
            new CidrRoute("4.0.0.0", 6),
            new CidrRoute("8.0.0.0", 7),
            new CidrRoute("11.0.0.0", 8),
            new CidrRoute("12.0.0.0", 6),
            new CidrRoute("16.0.0.0", 4),
            new CidrRoute("32.0.0.0", 3),
            new CidrRoute("64.0.0.0", 3),
            new CidrRoute("96.0.0.0", 4),
            new CidrRoute("112.0.0.0", 5),
            new CidrRoute("120.0.0.0", 6),
            new CidrRoute("124.0.0.0", 7),
            new CidrRoute("126.0.0.0", 8),
            new CidrRoute("128.0.0.0", 3),
            new CidrRoute("160.0.0.0", 5),
            new CidrRoute("168.0.0.0", 8),
            new CidrRoute("169.0.0.0", 9),
            new CidrRoute("169.128.0.0", 10),
            new CidrRoute("169.192.0.0", 11),
            new CidrRoute("169.224.0.0", 12),
            new CidrRoute("169.240.0.0", 13),
            new CidrRoute("169.248.0.0", 14),
            new CidrRoute("169.252.0.0", 15),
            new CidrRoute("169.255.0.0", 16),
            new CidrRoute("170.0.0.0", 7),
            new CidrRoute("172.0.0.0", 12),
            new CidrRoute("172.32.0.0", 11),
            new CidrRoute("172.64.0.0", 10),
            new CidrRoute("172.128.0.0", 9),
            new CidrRoute("173.0.0.0", 8),
            new CidrRoute("174.0.0.0", 7),
            new CidrRoute("176.0.0.0", 4),
            new CidrRoute("192.0.0.0", 9),
            new CidrRoute("192.128.0.0", 11),
            new CidrRoute("192.160.0.0", 13),
            new CidrRoute("192.169.0.0", 16),
            new CidrRoute("192.170.0.0", 15),
            new CidrRoute("192.172.0.0", 14),
            new CidrRoute("192.176.0.0", 12),
            new CidrRoute("192.192.0.0", 10),
            new CidrRoute("193.0.0.0", 8),
            new CidrRoute("194.0.0.0", 7),
            new CidrRoute("196.0.0.0", 6),
            new CidrRoute("200.0.0.0", 5),
            new CidrRoute("208.0.0.0", 4)));

    /**
     * The private constructor means the class only holds the constant and is never instantiated.
     */
    private ExcludedRoutes() {
    }
}
