/*
 * Immutable event carrying a delay in milliseconds. Two instances are equal exactly when their
 * delays match, and the hash is Long.hashCode of the delay, so DelayArm(1000) hashes to 1000 and
 * prints as Arm(delayMs=1000).
 */
package unnamed;

public final class DelayArm implements HealthEvent {
    public final long delayMs;

    public DelayArm(long delayMs) {
        this.delayMs = delayMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DelayArm)) {
            return false;
        }
        return this.delayMs == ((DelayArm) obj).delayMs;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.delayMs);
    }

    @Override
    public final String toString() {
        long delay = this.delayMs;
        StringBuilder sb = new StringBuilder("Arm(delayMs=");
        sb.append(delay);
        sb.append(")");
        return sb.toString();
    }
}
