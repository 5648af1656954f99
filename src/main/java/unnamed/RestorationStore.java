/*
 * A plain mutable holder; readers see null until data is stored.
 */
package unnamed;

/** The restoration data last handed over by the framework. */
public final class RestorationStore {
    public byte[] restorationData;
}
