/*
 * Value record for a candidate, made of a key, a validation state, a Wi-Fi-or-Ethernet flag and an
 * ordering number, with equality and hashing over all four fields.
 */
package unnamed;

public final class PhysicalCandidate {
    public final Object key;
    /**
     * Unlike the other fields, validated can change after construction, and because equals and
     * hashCode read it, changing it also changes the object's hash.
     */
    public boolean validated;
    public final boolean wifiOrEthernet;
    public final long order;

    public PhysicalCandidate(Object key, boolean validated, boolean wifiOrEthernet, long order) {
        this.key = key;
        this.validated = validated;
        this.wifiOrEthernet = wifiOrEthernet;
        this.order = order;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PhysicalCandidate)) {
            return false;
        }
        PhysicalCandidate other = (PhysicalCandidate) obj;
        if (!CollectionUtils.areEqual(this.key, other.key)) {
            return false;
        }
        if (this.validated != other.validated) {
            return false;
        }
        if (this.wifiOrEthernet != other.wifiOrEthernet) {
            return false;
        }
        return this.order == other.order;
    }

    @Override
    public final int hashCode() {
        // A standard fold with multiplier 31 over key, validated, wifiOrEthernet and order; for a
        // null key, false, true and order 5 it gives ((0*31+1237)*31+1231)*31+5 = 1226923.
        return Long.hashCode(this.order) + ((Boolean.hashCode(this.wifiOrEthernet) + ((Boolean.hashCode(this.validated) + ((key == null ? 0 : key.hashCode()) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        boolean validated = this.validated;
        StringBuilder sb = new StringBuilder("PhysicalCandidate(key=");
        sb.append(key);
        sb.append(", validated=");
        sb.append(validated);
        sb.append(", wifiOrEthernet=");
        sb.append(wifiOrEthernet);
        sb.append(", order=");
        sb.append(order);
        sb.append(")");
        return sb.toString();
    }
}
