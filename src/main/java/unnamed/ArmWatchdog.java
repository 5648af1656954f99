/*
 * Health event carrying a sequence number and a fixed 30000 ms delay. Equality looks only at seq,
 * and the delay is a constant, so two events with the same seq are equal and hash the same.
 */
package unnamed;

public final class ArmWatchdog implements HealthEvent {
    public final int seq;

    public ArmWatchdog(int seq) {
        this.seq = seq;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ArmWatchdog) {
                ArmWatchdog armWatchdog = (ArmWatchdog) obj;
                if (this.seq == armWatchdog.seq) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes the constant delay into the hash. For example, seq 1 gives 1 * 31 + 30000 = 30031,
        // because Long.hashCode(30000) is 30000 when the high word is zero.
        return (Integer.hashCode(this.seq) * 31) + Long.hashCode(30000L);
    }

    @Override
    public final String toString() {
        return ErrorLogger.surround(this.seq, "ArmWatchdog(seq=", ", delayMs=30000)");
    }
}
