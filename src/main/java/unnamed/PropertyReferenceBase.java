/*
 * Base for property references that compare, hash and print themselves by a binding, a name and a
 * signature, and that build a reflected delegate lazily. Equality first matches another reference
 * of this class, and any other ReflectedProperty is left to compare itself against this object's
 * delegate. toString prints the delegate when it is a different object, and otherwise prints a
 * fixed text containing the property name.
 */
package unnamed;

public abstract class PropertyReferenceBase extends AbstractReflectedMember implements ReflectedProperty {
    public final boolean isSynthetic;

    public PropertyReferenceBase(Object receiver, Class owner, String name, String signature, int flags) {
        // Only bit 0 of flags reaches the superclass, as a boolean, and the other bits are
        // dropped.
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.isSynthetic = false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof PropertyReferenceBase) {
                PropertyReferenceBase other = (PropertyReferenceBase) obj;
                // Equal references need the same binding, name, signature and receiver. hashCode
                // leaves out the receiver, which still keeps equal objects hashing alike.
                if (!createBinding().equals(other.createBinding()) || !this.name.equals(other.name) || !this.signature.equals(other.signature) || !CollectionUtils.areEqual(this.receiver, other.receiver)) {
                    return false;
                }
                return true;
            } else if (obj instanceof ReflectedProperty) {
                return obj.equals(getReflected());
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.signature.hashCode() + ((this.name.hashCode() + (createBinding().hashCode() * 31)) * 31);
    }

    public final ReflectedCallable getReflected() {
        if (this.isSynthetic) {
            return this;
        }
        // The constructor sets isSynthetic to false, so this path always runs: createDelegate
        // builds the delegate once, and later calls reuse it from the cached field.
        ReflectedCallable reflected = this.delegate;
        if (reflected == null) {
            reflected = createDelegate();
            this.delegate = reflected;
        }
        return reflected;
    }

    @Override
    public final String toString() {
        ReflectedCallable reflected = getReflected();
        if (reflected != this) {
            return reflected.toString();
        }
        StringBuilder sb = new StringBuilder("property ");
        sb.append(this.name);
        sb.append(" (Kotlin reflection is not available)");
        return sb.toString();
    }
}
