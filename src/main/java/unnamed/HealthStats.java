/*
 * Callers feed it events (start, reseed on front and back changes, onCheck when a check returns,
 * applyNotify on settings changes), and each call returns the effects to play. Scheduling rests on
 * deadline and checkInFlight: collectActions turns a due deadline into one StartCheckEffect, and
 * collectTimers then cancels or reschedules the timeout to match. apply keeps the measured
 * snapshot and moves the zone in and out of whitelists, which drives the notices.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The network-zone machine ("белые списки"): decides when a direct network check runs, classifies
 * its result as FilterMode, and returns the NetEffects (zone events, journal line, notices 6, 7
 * and 8, timeout) for NetWatcher to play. Main thread only. Times are elapsedRealtime.
 */
public final class HealthStats {
    /** A measured mode older than this is no longer sent. */
    public static final long SNAPSHOT_TTL_MS = 600_000L;
    /** How long the zone counts as whitelists after they were seen. */
    public static final long WHITELIST_HOLD_MS = 600_000L;
    /** Between checks while a tunnel is up. */
    public static final long RECHECK_MS = 60_000L;

    /** Alert limits of the notices. */
    public final NetRules zone;
    /** enabled while the network is under whitelists. */
    public final NetStateHolder connection = new NetStateHolder();
    /** The notice settings: zone, zoneOff, server. */
    public NotifySettings notifySettings = new NotifySettings(true, false, true);
    /** Stamped on each check; a check of an older generation does not change the zone. */
    public int generation;
    /** A tunnel is up. */
    public boolean active;
    /** When the next check is due, or null. */
    public Long deadline;
    /** Dropped whenever the network changes or the timeout fires. */
    public Object pending;
    /** The tunnel's last verdict. */
    public ProbeStatus networkType = ProbeStatus.NONE;
    /** The whitelist notice's state while it is up, else null. */
    public ZoneMode status;
    /**
     * Time of the last collectTimers pass, set on every reseed and onCheck.
     */
    public long lastTick;
    /**
     * The last measured mode and its time; the null time at start leaves expire nothing to drop.
     */
    public NetSnapshot snapshot = new NetSnapshot(null, FilterMode.UNKNOWN);
    /**
     * Pushed to now plus WHITELIST_HOLD_MS by every whitelist result, and cleared when the zone
     * goes back to full.
     */
    public Long whitelistUntil;
    /**
     * When the last check finished, whatever its generation.
     */
    public Long lastCheckAt;
    /**
     * Set when StartCheckEffect is emitted and cleared by onCheck; while it is set, no second
     * check starts and no timeout is scheduled.
     */
    public boolean checkInFlight;

    public HealthStats(NetRules rules) {
        this.zone = rules;
    }

    /**
     * Only stores the settings; no effect comes of it, so the list is always empty.
     */
    public final List<NetEffect> start(NotifySettings settings) {
        this.notifySettings = settings;
        return new ArrayList<>();
    }

    /** The app came to the front (a check is due now) or left it. */
    public final List<NetEffect> reseed(long now, boolean inFront) {
        // Only coming to the front schedules, and only when nothing is scheduled; going to the
        // back leaves the deadline as it was. Example: in front at 50000 with no deadline, the
        // deadline becomes 50000, the check starts at once and the timeout is cancelled, giving
        // [StartCheckEffect, CancelTimeoutEffect].
        if (inFront && deadline == null) {
            deadline = now;
        }
        ArrayList<NetEffect> out = new ArrayList<>();
        // Actions before timers, so the timer sees the deadline that collectActions may have just
        // cleared.
        collectActions(now, out);
        collectTimers(now, out);
        return out;
    }

    /** Forgets a measured mode that is too old. */
    public final void expire(long now) {
        Long at = snapshot.timestamp;
        // Strictly older: a mode stamped at 100000 is kept at 700000 and dropped at 700001.
        if (at != null && now - at > SNAPSHOT_TTL_MS) {
            snapshot = new NetSnapshot(null, FilterMode.UNKNOWN);
        }
    }

    /** Starts the check once it is due, unless one is running. */
    public final void collectActions(long now, List out) {
        // While a check runs, the deadline stays set, so it fires on the first pass after that
        // check ends.
        if (deadline != null && now >= deadline && !checkInFlight) {
            // Cleared first, so the same deadline cannot start a second check.
            deadline = null;
            checkInFlight = true;
            out.add(StartCheckEffect.INSTANCE);
        }
    }

    /** The timeout follows the deadline; none while a check runs (its result sets the next). */
    public final void collectTimers(long now, List out) {
        lastTick = now;
        if (deadline == null || checkInFlight) {
            out.add(CancelTimeoutEffect.INSTANCE);
        } else {
            // Clamped at zero so an overdue deadline fires at once; deadline 160000 at now 100000
            // gives a 60000 ms timeout.
            out.add(new ScheduleTimeoutEffect(Math.max(0L, deadline - now)));
        }
    }

    /** A check finished: a result of the current generation sets the mode. */
    public final List<NetEffect> onCheck(long now, ErrorInfo result, int checkGeneration) {
        // Cleared and stamped for every result, even one of an older generation.
        checkInFlight = false;
        lastCheckAt = now;
        ArrayList<NetEffect> out = new ArrayList<>();
        // An older generation's result still frees the next check, but never changes the mode or
        // the notices.
        if (checkGeneration == generation) {
            apply(now, CollectionUtils.stateOf(result), out);
        }
        // Only while a tunnel is up and nothing is due: a check ending at 100000 schedules the
        // next for 160000. A deadline set while the check ran is kept, and being past, starts a
        // check in this same call.
        if (active && deadline == null) {
            deadline = now + RECHECK_MS;
        }
        collectActions(now, out);
        collectTimers(now, out);
        return out;
    }

    private void apply(long now, FilterMode mode, List<NetEffect> out) {
        FilterMode before = snapshot.mode;
        // Restamped even when the mode is unchanged, so agreeing checks keep the snapshot from
        // expiring.
        snapshot = new NetSnapshot(now, mode);
        // Mode events go out only on a change of mode.
        if (mode != before) {
            out.add(new PublishEvent(mode));
            out.add(new StatusEffect(mode));
        }
        if (mode == FilterMode.WHITELISTS) {
            // Every whitelist result extends the hold, not just the first.
            whitelistUntil = now + WHITELIST_HOLD_MS;
            // The zone is entered once; later whitelist results find enabled already set and add
            // no notice.
            if (!connection.enabled) {
                connection.enabled = true;
                out.add(ZoneOffCancelEffect.INSTANCE);
                if (notifySettings.zone) {
                    status = zoneFor(networkType);
                    // The text follows the tunnel's last verdict, and whether it may alert is up
                    // to the zone limits at this moment.
                    out.add(new HealthStatusEvent(status, zone.allow(now, "zone")));
                }
            }
        } else if (mode == FilterMode.FULL && connection.enabled) {
            // Leaving takes a full result while in whitelists; any other mode, UNKNOWN among them,
            // leaves the zone as it is.
            connection.enabled = false;
            whitelistUntil = null;
            // ResetEvent goes out only if the whitelist notice is up.
            if (status != null) {
                status = null;
                out.add(ResetEvent.INSTANCE);
            }
            if (notifySettings.zoneOff) {
                out.add(ZoneOffEffect.INSTANCE);
            }
        }
    }

    /** New notice settings: notices that are now off go away, the zone notice comes back on. */
    public final List<NetEffect> applyNotify(NotifySettings settings) {
        this.notifySettings = settings;
        ArrayList<NetEffect> out = new ArrayList<>();
        // Turning the zone notice off removes it only if it is up; turning it on while in
        // whitelists posts it again with consent false, so it does not alert.
        if (!settings.zone && status != null) {
            status = null;
            out.add(ResetEvent.INSTANCE);
        } else if (settings.zone && status == null && connection.enabled) {
            status = zoneFor(networkType);
            out.add(new HealthStatusEvent(status, false));
        }
        // These cancels go out whenever the setting is off, even with no such notice up.
        if (!settings.zoneOff) out.add(ZoneOffCancelEffect.INSTANCE);
        if (!settings.server) out.add(HealthCancelEffect.INSTANCE);
        return out;
    }

    /** The whitelist notice's text for the tunnel's verdict, as TunnelHealthMonitor picks it. */
    public static ZoneMode zoneFor(ProbeStatus verdict) {
        // Goes by ProbeStatus ordinals: 1 gives VPN_WORKS, 2 gives SERVER_DOWN, and any other
        // gives OPEN_TO_FIND, so reordering ProbeStatus changes the text.
        switch (verdict.ordinal()) {
            case 1:
                return ZoneMode.VPN_WORKS;
            case 2:
                return ZoneMode.SERVER_DOWN;
            default:
                return ZoneMode.OPEN_TO_FIND;
        }
    }
}
