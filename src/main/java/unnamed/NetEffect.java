package unnamed;

/**
 * One effect of the network-zone machine (HealthStats), played in order by NetWatcher.applyActions.
 */
public interface NetEffect {
}
