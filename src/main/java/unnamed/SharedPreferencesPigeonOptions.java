/*
 * Value object holding a preferences file name and whether DataStore is used. equals requires
 * exactly this class and equal fields through ObjectIds. hashCode mixes the class hash with both
 * fields, so equal options always hash equally.
 */
package unnamed;

public final class SharedPreferencesPigeonOptions {
    public final String fileName;
    public final boolean useDataStore;

    public SharedPreferencesPigeonOptions(String fileName, boolean useDataStore) {
        this.fileName = fileName;
        this.useDataStore = useDataStore;
    }

    public final boolean equals(Object obj) {
        // The runtime class must match exactly, so null or any other type, including a subclass,
        // is unequal.
        if (obj != null && obj.getClass().equals(SharedPreferencesPigeonOptions.class)) {
            if (this != obj) {
                SharedPreferencesPigeonOptions other = (SharedPreferencesPigeonOptions) obj;
                if (!ObjectIds.equal(this.fileName, other.fileName) || !ObjectIds.equal(this.useDataStore, other.useDataStore)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Computed as ((classHash*31)+hash(fileName))*31+hash(useDataStore), over the same two
        // fields that equals compares.
        return (((SharedPreferencesPigeonOptions.class.hashCode() * 31) + ObjectIds.hash(this.fileName)) * 31) + ObjectIds.hash(this.useDataStore);
    }

    public final String toString() {
        return "SharedPreferencesPigeonOptions(fileName=" + this.fileName + ", useDataStore=" + this.useDataStore + ')';
    }
}
