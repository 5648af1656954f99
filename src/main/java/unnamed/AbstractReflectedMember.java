package unnamed;

import java.io.Serializable;

public abstract class AbstractReflectedMember implements ReflectedCallable, Serializable {
    public transient ReflectedCallable delegate;
    public final Object receiver;
    public final Class receiverType;
    public final String memberName;
    public final String descriptor;
    public final boolean useFastPath;

    public AbstractReflectedMember(Object obj, Class cls, String str, String str2, boolean z) {
        this.receiver = obj;
        this.receiverType = cls;
        this.memberName = str;
        this.descriptor = str2;
        this.useFastPath = z;
    }

    public abstract ReflectedCallable createDelegate();

    public final ClassDescriptor createBinding() {
        if (useFastPath) {
            ReflectionSupport.factory.getClass();
            return new PackageDescriptor(receiverType);
        }
        return ReflectionSupport.classOf(receiverType);
    }
}
