/*
 * Action that holds a sequence number, with a fixed 5000 ms delay that appears only in hashCode
 * and toString.
 */
package unnamed;

public final class RetryLater implements Action {
    public final int seq;

    public RetryLater(int seq) {
        this.seq = seq;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RetryLater)) {
            return false;
        }
        RetryLater retryLater = (RetryLater) obj;
        return this.seq == retryLater.seq;
    }

    @Override
    public final int hashCode() {
        // The delay term is the same constant for every instance, so equal seq values give equal
        // hashes, as equals requires.
        return Long.hashCode(5000L) + (Integer.hashCode(this.seq) * 31);
    }

    @Override
    public final String toString() {
        return ErrorLogger.surround(this.seq, "RetryLater(seq=", ", delayMs=5000)");
    }
}
