/*
 * Wraps a non-null throwable as a serializable failure value; equals and hashCode both follow the
 * cause, so two results match only when CollectionUtils.areEqual finds their causes equal.
 */
package unnamed;

import java.io.Serializable;

public final class FailureResult implements Serializable {
    public final Throwable cause;

    public FailureResult(Throwable cause) {
        // Rejects null here with a NullPointerException, which lets hashCode dereference cause
        // safely.
        cause.getClass();
        this.cause = cause;
    }

    public final boolean equals(Object other) {
        return (other instanceof FailureResult) && CollectionUtils.areEqual(this.cause, ((FailureResult) other).cause);
    }

    public final int hashCode() {
        return this.cause.hashCode();
    }

    public final String toString() {
        return "Failure(" + this.cause + ')';
    }
}
