package unnamed;

/**
 * A property (kotlin.reflect.KProperty).
 */
public interface ReflectedProperty extends ReflectedCallable {
}
