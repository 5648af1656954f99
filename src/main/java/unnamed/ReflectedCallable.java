package unnamed;

/**
 * A callable: a function or property (kotlin.reflect.KCallable).
 */
public interface ReflectedCallable {
}
