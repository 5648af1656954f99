/*
 * Immutable effect carrying a FilterMode status; a null status throws at construction.
 */
package unnamed;

import java.util.Objects;

public final class PublishEvent implements NetEffect {
    public final FilterMode status;

    public PublishEvent(FilterMode status) {
        Objects.requireNonNull(status);
        this.status = status;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PublishEvent)) {
            return false;
        }
        // Compares status with ==, so two events are equal only when they hold the same FilterMode
        // instance, and hashCode reads the same status so the two stay consistent.
        return this.status == ((PublishEvent) obj).status;
    }

    @Override
    public final int hashCode() {
        return this.status.hashCode();
    }

    @Override
    public final String toString() {
        FilterMode filterMode = this.status;
        StringBuilder sb = new StringBuilder("Publish(status=");
        sb.append(filterMode);
        sb.append(")");
        return sb.toString();
    }
}
