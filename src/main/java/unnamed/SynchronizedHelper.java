/*
 * Supplies AlwaysOnPrefs's compare-and-set operations by locking the Owner passed in. Every CAS on
 * one owner uses that owner's monitor, so such CAS calls on the same owner never interleave.
 */
package unnamed;

/**
 * Compare-and-set is done under the owner's monitor and compares by reference identity, not
 * equals. setNext and setThread write without locking.
 */
public final class SynchronizedHelper extends AlwaysOnPrefs {
    @Override
    public final void setNext(Node node, Node next) {
        node.next = next;
    }

    @Override
    public final void setThread(Node node, Thread thread) {
        node.thread = thread;
    }

    // Replaces the expected listeners with the SENTINEL entry
    @Override
    public final boolean casState(Owner owner, State expected) {
        synchronized (owner) {
            // If another thread has already moved the listeners off expected, this returns false
            // and leaves them unchanged.
            if (owner.listeners != expected) {
                return false;
            }
            // Only SENTINEL is ever written here, whatever expected was.
            owner.listeners = State.SENTINEL;
        }
        return true;
    }

    @Override
    public final boolean casValue(Owner owner, Object expected, Object value) {
        synchronized (owner) {
            // With two threads racing on the same expected reference, the second enters after the
            // first wrote, fails the identity test, and returns false.
            if (owner.value != expected) {
                return false;
            }
            owner.value = value;
            return true;
        }
    }

    @Override
    public final boolean casNext(Owner owner, Node expected, Node next) {
        synchronized (owner) {
            // The waiters head moves only from the exact expected node, so a stale expected leaves
            // it untouched.
            if (owner.waiters != expected) {
                return false;
            }
            owner.waiters = next;
            return true;
        }
    }
}
