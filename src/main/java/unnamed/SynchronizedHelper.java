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

    // Replaces the expected state with the sentinel state
    @Override
    public final boolean casState(Owner owner, State expected) {
        synchronized (owner) {
            // If another thread has already moved the state off expected, this returns false and
            // leaves the state unchanged.
            if (owner.state != expected) {
                return false;
            }
            owner.state = State.SENTINEL;
        }
        return true;
    }

    @Override
    public final boolean casValue(Owner owner, Object expected, Object value) {
        synchronized (owner) {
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
            if (owner.next != expected) {
                return false;
            }
            owner.next = next;
            return true;
        }
    }
}
