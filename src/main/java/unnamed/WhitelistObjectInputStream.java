/*
 * ObjectInputStream that resolves a class only when its name is in a fixed set of four: the two
 * list types, String and the String array. Any other named class raises ClassNotFoundException
 * before super.resolveClass runs.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Set;

public final class WhitelistObjectInputStream extends ObjectInputStream {
    @Override
    public final Class<?> resolveClass(ObjectStreamClass objectStreamClass) throws IOException, ClassNotFoundException {
        // Only the listed classes may be deserialized
        Set allowed = SetHelpers.setOf(new String[]{"java.util.Arrays$ArrayList", "java.util.ArrayList", "java.lang.String", "[Ljava.lang.String;"});
        // Names are compared exactly in their JVM form, so String[] must appear as
        // "[Ljava.lang.String;".
        String name = objectStreamClass != null ? objectStreamClass.getName() : null;
        if (name != null && !allowed.contains(name)) {
            throw new ClassNotFoundException(objectStreamClass.getName());
        }
        return super.resolveClass(objectStreamClass);
    }

    public WhitelistObjectInputStream(InputStream inputStream) throws IOException {
        super(inputStream);
    }
}
