/*
 * Mutable holder for a network handle and whether that network is validated and metered; the
 * no-argument constructor leaves network null and both flags false.
 */
package unnamed;

import android.net.Network;

public final class NetworkState {
	public Object network;
	public boolean validated;
	public boolean metered;

	public NetworkState(Network network, boolean validated, boolean metered) {
		this.network = network;
		this.validated = validated;
		this.metered = metered;
	}

	public NetworkState() {}
}
