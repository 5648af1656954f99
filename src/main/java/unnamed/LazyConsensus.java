/*
 * Lets concurrent callers settle on one decision object. resolve builds a candidate through
 * createNode only while the state is still undecided and tries to install it with compare-and-set.
 * Every caller then passes whichever decision won to onDecided and returns it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class LazyConsensus {
  // Field name is looked up reflectively by the updater below.
  private volatile Object _consensus$volatile = ConsensusNode.UNDECIDED;
  public static final AtomicReferenceFieldUpdater consensusUpdater = AtomicReferenceFieldUpdater.newUpdater(LazyConsensus.class, Object.class, "_consensus$volatile");

  public abstract ConsensusNode createNode(Object affected);

  public abstract void onDecided(Object affected, Object decision);

  // Decides once; later callers see the decision of the first successful compare-and-set.
  public final Object resolve(Object affected) {
    Object current = consensusUpdater.get(this);
    ConsensusNode undecided = ConsensusNode.UNDECIDED;
    if (current == undecided) {
      // Candidates are built without a lock; a candidate that loses the race is dropped.
      ConsensusNode decision = this.createNode(affected);
      // Read again after building, because another thread may have decided in the meantime.
      current = consensusUpdater.get(this);
      if (current == undecided) {
        while(true) {
          if (consensusUpdater.compareAndSet(this, undecided, decision)) {
            current = decision;
            break;
          }

          // The compare-and-set failed because another thread decided, so its value is taken;
          // while the state is still undecided the loop retries.
          if (consensusUpdater.get(this) != undecided) {
            current = consensusUpdater.get(this);
            break;
          }
        }
      }
    }

    // Runs for every caller, winner or not, with the agreed decision.
    this.onDecided(affected, current);
    return current;
  }

  public final String toString() {
    return this.getClass().getSimpleName() + '@' + DebugStrings.hexAddress(this);
  }
}
