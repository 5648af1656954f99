package unnamed;

public interface Resolvable extends ReflectedProperty, EngineWork {
    /**
     * Returns the current value of the property without taking a receiver argument.
     */
    Object resolve();

    /** The value for the bound receiver (a bound property reference's get()). */
    Object getBoundValue();

    /** Called as a function of no arguments, a property gives its current value. */
    @Override
    default Object invoke() {
        return resolve();
    }
}
