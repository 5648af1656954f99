/*
 * Three-method contract implemented by proxyWireGuardNetwork and accepted by
 * Engine.setWireGuardNetwork.
 */
package engine;

public interface WireGuardNetwork {
    boolean bindPeer(long socket, long network);

    String resolvePeer(long network, String host);

    long selectNetwork();
}
