/*
 * kind is ignored, and invoke always returns the shared EmptyList.INSTANCE.
 */
package unnamed;

/** The buttons of a notice that has none (kind 9: the whitelists-lifted notice). */
public final class SwitchAction implements EngineWork {

    public SwitchAction(int kind) {
    }

    @Override
    public final Object invoke() {
        return EmptyList.INSTANCE;
    }
}
