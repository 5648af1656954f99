/*
 * Checked exception whose message is also kept in a public reason field.
 */
package unnamed;

public final class VpnException extends Exception {
    final public String reason;

    public VpnException(String reason) {
        super(reason);
        this.reason = reason;
    }
}
