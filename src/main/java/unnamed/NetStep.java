/*
 * Value type pairing an EdgeKind with a list of arms; equality, hash and text form all derive from
 * both fields.
 */
package unnamed;

import java.util.List;

public final class NetStep {
    public final EdgeKind edge;
    public final List arms;

    public NetStep(EdgeKind edge, List arms) {
        this.edge = edge;
        this.arms = arms;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetStep)) {
            return false;
        }
        NetStep netStep = (NetStep) obj;
        // The edge is compared by identity, the arms by List.equals, so two steps with equal arm
        // lists and the same edge instance are equal.
        return this.edge == netStep.edge && this.arms.equals(netStep.arms);
    }

    @Override
    public final int hashCode() {
        // Combines edge hash times 31 with the arms hash, so equal steps hash alike.
        return this.arms.hashCode() + ((this.edge.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "NetStep(edge=" + this.edge + ", arms=" + this.arms + ")";
    }
}
