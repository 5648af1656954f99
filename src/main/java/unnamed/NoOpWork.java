/*
 * invoke always returns null; the kind argument is ignored.
 */
package unnamed;

/** Work that does nothing: MainActivity's pendingAction until onCreate sets the real one. */
public final class NoOpWork implements EngineWork {

    public NoOpWork(int kind) {
    }

    @Override
    public Object invoke() {
        return null;
    }
}
