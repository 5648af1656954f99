package unnamed;

/**
 * The file facade class that declares top-level callables (kotlin.jvm.internal.PackageReference).
 */
public final class PackageDescriptor implements ClassDescriptor {
    public final Class jClass;

    public PackageDescriptor(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PackageDescriptor && jClass.equals(((PackageDescriptor) other).jClass);
    }

    @Override
    public int hashCode() {
        return jClass.hashCode();
    }

    @Override
    public String toString() {
        return jClass + " (Kotlin reflection is not available)";
    }
}
