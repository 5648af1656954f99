package unnamed;

/**
 * One step of a tunnel's health schedule (HealthTracker), run in order by
 * TunnelHealthMonitor.handleEvents.
 */
public interface HealthEvent {
}
