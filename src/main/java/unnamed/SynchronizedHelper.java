package unnamed;

/**
 * Compare-and-set is done under the owner's monitor and compares by reference identity, not
 * equals. setNext and setThread write without locking.
 */
public final class SynchronizedHelper extends AlwaysOnPrefs {
    @Override
    public final void setNext(Node node, Node node2) {
        node.next = node2;
    }

    @Override
    public final void setThread(Node node, Thread thread) {
        node.thread = thread;
    }

    // Replaces the expected state with the sentinel state
    @Override
    public final boolean casState(Owner owner, State expected) {
        State sentinel = State.SENTINEL;
        synchronized (owner) {
            // If another thread has already moved the state off expected, this returns false and
            // leaves the state unchanged.
            if (owner.state != expected) {
                return false;
            }
            owner.state = sentinel;
        }
        return true;
    }

    @Override
    public final boolean casValue(Owner owner, Object obj, Object obj2) {
        synchronized (owner) {
            if (owner.value != obj) {
                return false;
            }
            owner.value = obj2;
            return true;
        }
    }

    @Override
    public final boolean casNext(Owner owner, Node node, Node node2) {
        synchronized (owner) {
            if (owner.next != node) {
                return false;
            }
            owner.next = node2;
            return true;
        }
    }
}
