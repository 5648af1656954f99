/*
 * Four filter modes, each carrying a lowercase string in its value field.
 */
package unnamed;

public enum FilterMode {
    UNKNOWN("unknown"),
    FULL("full"),
    WHITELISTS("whitelists"),
    OFFLINE("offline");

    public final String value;

    FilterMode(String value) {
        this.value = value;
    }
}
