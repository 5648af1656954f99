/*
 * An immutable event that pairs a check's status with free detail text for the journal.
 */
package unnamed;

/** HealthEvent: a journal line about a check (only with the journal on). */
public final class DiagnosticEvent implements HealthEvent {
    public final DiagnosticStatus status;
    public final String detail;

    public DiagnosticEvent(DiagnosticStatus status, String detail) {
        this.status = status;
        this.detail = detail;
    }
}
