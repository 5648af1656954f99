package unnamed;

public interface Resolvable extends ReflectedProperty, EngineWork {
    /**
     * Returns the current value of the property without taking a receiver argument.
     */
    Object resolve();
}
