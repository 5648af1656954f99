/*
 * Holds the receiver, owning class, name and signature of a reflected member, and resolves the
 * container that declares it. Top-level members get a PackageReference for the owner; all others
 * get the owner's class object from ReflectionSupport. Subclasses supply the actual callable
 * through createDelegate.
 */
package unnamed;

import java.io.Serializable;

public abstract class AbstractReflectedMember implements ReflectedCallable, Serializable {
    /**
     * Transient, so it is not serialized and is null again after deserialization; only the final
     * fields are kept.
     */
    public transient ReflectedCallable delegate;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;

    public AbstractReflectedMember(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    public abstract ReflectedCallable createDelegate();

    public final DeclarationContainer createBinding() {
        if (isTopLevel) {
            ReflectionSupport.factory.getClass();
            return new PackageReference(owner);
        }
        return ReflectionSupport.classOf(owner);
    }
}
