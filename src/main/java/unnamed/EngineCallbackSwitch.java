/*
 * Bundles several small callbacks into one Function1, picked by the variant fixed at construction.
 * handle casts its argument to the type that variant expects, then either returns a derived value
 * or performs a side effect and returns Unit.INSTANCE. Several variants push a map keyed by
 * "state" or "phase" into an EventConsumer, reading static state held in NetWatcher, CoreEngine
 * and ActiveSession. An argument of the wrong type for the variant fails with ClassCastException.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import engine.Engine;

import java.util.Collections;

public final class EngineCallbackSwitch implements Function1 {
    /**
     * Selects the branch of handle; any value outside 0 to 10 falls to the default branch, which
     * reports ActiveSession.state.
     */
    public final int variant;

    public EngineCallbackSwitch(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object handle(Object obj) {
        switch (this.variant) {
            case 0:
                // Returns null when the throwable has no cause.
                return ((Throwable) obj).getCause();
            case 1:
                Engine.setAssetDir((String) obj);
                return Unit.INSTANCE;
            case 2:
                Throwable assetError = (Throwable) obj;
                Log.w("EngineAssets", "asset dir not set: ".concat(assetError.getClass().getSimpleName()));
                return Unit.INSTANCE;
            case 3:
                EventConsumer sink = (EventConsumer) obj;
                HealthStats stats = NetWatcher.healthStats;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                FilterMode filterMode = FilterMode.UNKNOWN;
                NetSnapshot snapshot = stats.snapshot;
                Long timestamp = snapshot.timestamp;
                // The snapshot mode is used only if it has no timestamp or is at most SNAPSHOT_TTL_MS
                // old. Example: a snapshot from 11 minutes ago leaves UNKNOWN.
                if (timestamp == null || elapsedRealtime - timestamp.longValue() <= HealthStats.SNAPSHOT_TTL_MS) {
                    filterMode = snapshot.mode;
                }
                Long whitelistUntil = stats.whitelistUntil;
                // The whitelist window only fills in a mode still UNKNOWN after the snapshot
                // check, so a known snapshot mode wins. Both checks use the same elapsedRealtime
                // reading. Example: an UNKNOWN mode with whitelistUntil one second ahead reports
                // WHITELISTS.
                if (filterMode == FilterMode.UNKNOWN && whitelistUntil != null && elapsedRealtime < whitelistUntil.longValue()) {
                    filterMode = FilterMode.WHITELISTS;
                }
                sink.accept(Collections.singletonMap("state", filterMode.value));
                return Unit.INSTANCE;
            case 4:
                String engineState = (String) obj;
                EventConsumer eventSink = CoreEngine.eventSink;
                // Without a registered sink the state is dropped.
                if (eventSink != null) {
                    eventSink.accept(Collections.singletonMap("state", engineState));
                }
                return Unit.INSTANCE;
            case 5:
                // The boolean argument and the current elapsed time go to reseed, and the actions
                // it returns are applied at once.
                NetWatcher.applyActions(NetWatcher.healthStats.reseed(SystemClock.elapsedRealtime(), ((Boolean) obj).booleanValue()));
                return Unit.INSTANCE;
            case 6:
                // Variants 6 to 8 read a PhysicalCandidate: 6 and 7 return its validated and
                // wifiOrEthernet flags negated, and 8 returns its order.
                return Boolean.valueOf(!((PhysicalCandidate) obj).validated);
            case 7:
                return Boolean.valueOf(!((PhysicalCandidate) obj).wifiOrEthernet);
            case 8:
                return ((PhysicalCandidate) obj).order;
            case 9:
                // Accepts any argument and does nothing.
                return Unit.INSTANCE;
            case 10:
                EventConsumer sessionSink = (EventConsumer) obj;
                // Only the failed phase reports failureKind and failureDetail. Every other phase
                // is reported through phaseEvent.
                if (ActiveSession.phase.equals("failed")) {
                    Pair[] fields = new Pair[3];
                    fields[0] = new Pair("phase", ActiveSession.phase);
                    fields[1] = new Pair("failureKind", ActiveSession.failureKind);
                    fields[2] = new Pair("failureDetail", ActiveSession.failureDetail);
                    sessionSink.accept(MapCapacity.mapOf(fields));
                } else {
                    sessionSink.accept(ActiveSession.phaseEvent(ActiveSession.phase));
                }
                return Unit.INSTANCE;
            default:
                EventConsumer currentSink = (EventConsumer) obj;
                currentSink.accept(Collections.singletonMap("state", ActiveSession.state));
                return Unit.INSTANCE;
        }
    }
}
