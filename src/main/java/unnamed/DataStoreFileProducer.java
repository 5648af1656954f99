package unnamed;

/** Where a preferences DataStore's data comes from (androidx.datastore's produceFile); no member is called. */
public interface DataStoreFileProducer {
}
