/*
 * Records each seen network with its flags and a first-seen order. refresh scans every entry,
 * picks the smallest under the three keys and stores that entry's key in current.
 */
package unnamed;

import android.net.Network;

import java.util.HashMap;
import java.util.Map;

/**
 * The physical networks seen, and the best of them (current): validated first, then Wi-Fi or
 * Ethernet, then the one seen first (EngineCallbackSwitch 6, 7, 8 are the sort keys).
 */
public final class NetworkSet {
    private static final Function1[] KEYS = {
            new EngineCallbackSwitch(6), new EngineCallbackSwitch(7), new EngineCallbackSwitch(8)};

    public final Map<Network, PhysicalCandidate> entries = new HashMap<>();
    public Object current;
    private long nextOrder;

    public final void update(Network network, boolean validated, boolean wifiOrEthernet) {
        PhysicalCandidate old = entries.get(network);
        // A network seen again keeps its original order, so updating it never moves it behind
        // networks seen later.
        long order = old != null ? old.order : nextOrder++;
        entries.put(network, new PhysicalCandidate(network, validated, wifiOrEthernet, order));
    }

    /** Picks the best network again; true when it changed. */
    public final boolean refresh() {
        PhysicalCandidate best = null;
        for (PhysicalCandidate candidate : entries.values()) {
            // Only a strictly smaller candidate replaces best, so among entries that compare
            // equal, the first met in hash-map order wins.
            if (best == null || compare(candidate, best) < 0) best = candidate;
        }
        // With no entries, current becomes null, and refresh reports a change if some network was
        // current before.
        Object next = best == null ? null : best.key;
        boolean changed = !CollectionUtils.areEqual(next, current);
        current = next;
        return changed;
    }

    private static int compare(PhysicalCandidate a, PhysicalCandidate b) {
        for (Function1 key : KEYS) {
            // The keys apply in order and the first nonzero comparison decides; each key must
            // return values comparable with one another.
            int c = ((Comparable) key.handle(a)).compareTo(key.handle(b));
            if (c != 0) return c;
        }
        return 0;
    }
}
