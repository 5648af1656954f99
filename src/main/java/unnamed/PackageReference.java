/*
 * Identifies a file facade by the Class it wraps; equality, hashing and text all come from that
 * one Class, so it can serve as a map key.
 */
package unnamed;

/**
 * The file facade class that declares top-level callables (kotlin.jvm.internal.PackageReference).
 */
public final class PackageReference implements DeclarationContainer {
    public final Class jClass;

    public PackageReference(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public boolean equals(Object other) {
        // Two references are equal only when both wrap an equal Class, which matches the class
        // hash used below.
        return other instanceof PackageReference && jClass.equals(((PackageReference) other).jClass);
    }

    @Override
    public int hashCode() {
        return jClass.hashCode();
    }

    @Override
    public String toString() {
        // For example, wrapping Pair prints "class unnamed.Pair (Kotlin reflection is not
        // available)".
        return jClass + " (Kotlin reflection is not available)";
    }
}
