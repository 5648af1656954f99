/*
 * Three stateless constants, in declaration order, with no fields or behaviour.
 */
package unnamed;

/** The whitelist notice's text (id 7): the VPN works, find another server, or the server is down. */
public enum ZoneMode {
    VPN_WORKS,
    OPEN_TO_FIND,
    SERVER_DOWN
}
