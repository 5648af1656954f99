/*
 * Value holder pairing a list with a dropped count, with equality, hashing and text built from
 * both fields.
 */
package unnamed;

import java.util.List;

public final class Picked {
    public final List pems;
    public final int dropped;

    public Picked(int dropped, List pems) {
        this.pems = pems;
        this.dropped = dropped;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Picked)) {
            return false;
        }

        Picked picked = (Picked) obj;
        // Two instances are equal only when the lists are equal by List.equals and the counts
        // match.
        if (pems.equals(picked.pems) && dropped == picked.dropped) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int hashCode = pems.hashCode();
        // The hash is 31 times the list hash plus the count; for example, list hash 2 and dropped
        // 5 give 67.
        return Integer.hashCode(dropped) +  hashCode * 31;
    }

    @Override
    public final String toString() {
        return "Picked(pems=" + pems + ", dropped=" + dropped + ")";
    }
}
