package unnamed;

/**
 * What declares callables: a class or a package (kotlin.jvm.internal.KDeclarationContainer).
 */
public interface DeclarationContainer {
}
