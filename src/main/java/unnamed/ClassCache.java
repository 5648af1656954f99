/*
 * Wraps a Class in a new JavaClassRef on every call; nothing is kept between calls.
 */
package unnamed;

/** Class references for Java classes (kotlin Reflection.getOrCreateKotlinClass). */
public final class ClassCache {
    public static JavaClassRef of(Class<?> cls) {
        return new JavaClassRef(cls);
    }
}
