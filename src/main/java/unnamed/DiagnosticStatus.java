/*
 * Enumerates the outcomes a check can report; DiagnosticEvent carries one of them.
 */
package unnamed;

/** What a check found: through the server, only directly, nowhere, or nothing to tell. */
public enum DiagnosticStatus {
    THROUGH_SERVER,
    DIRECT_ONLY,
    OFFLINE,
    NONE
}
