/*
 * Serves class references and Kotlin names without Kotlin reflection. classOf wraps a Class in a
 * new JavaClassRef on every call, and keyOf gives the Class that references are compared by. The
 * name table is filled once in the static block, when the class is first used, and is only read
 * afterwards.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the reflection objects, without kotlin reflection (kotlin.jvm.internal.Reflection and
 * its ReflectionFactory, with ClassReference's name tables).
 */
public final class ReflectionSupport {
    public static final ReflectionSupport factory = new ReflectionSupport();

    /** Kotlin simple names of Java classes, by Java class name. */
    private static final Map<String, String> SIMPLE_NAMES = new HashMap<>();

    static {
        // Keys are the names Class.getName returns, which is why the nested entry uses the binary
        // form "java.util.Map$Entry".
        String[][] pairs = {
            {"boolean", "Boolean"}, {"char", "Char"}, {"byte", "Byte"}, {"short", "Short"},
            {"int", "Int"}, {"float", "Float"}, {"long", "Long"}, {"double", "Double"},
            {"java.lang.Boolean", "Boolean"}, {"java.lang.Character", "Char"}, {"java.lang.Byte", "Byte"},
            {"java.lang.Short", "Short"}, {"java.lang.Integer", "Int"}, {"java.lang.Float", "Float"},
            {"java.lang.Long", "Long"}, {"java.lang.Double", "Double"}, {"java.lang.Object", "Any"},
            {"java.lang.String", "String"}, {"java.lang.CharSequence", "CharSequence"},
            {"java.lang.Throwable", "Throwable"}, {"java.lang.Cloneable", "Cloneable"},
            {"java.lang.Number", "Number"}, {"java.lang.Comparable", "Comparable"}, {"java.lang.Enum", "Enum"},
            {"java.lang.annotation.Annotation", "Annotation"}, {"java.lang.Iterable", "Iterable"},
            {"java.util.Iterator", "Iterator"}, {"java.util.Collection", "Collection"}, {"java.util.List", "List"},
            {"java.util.Set", "Set"}, {"java.util.ListIterator", "ListIterator"}, {"java.util.Map", "Map"},
            {"java.util.Map$Entry", "Entry"},
        };
        for (String[] pair : pairs) {
            SIMPLE_NAMES.put(pair[0], pair[1]);
        }
    }

    public static DeclarationContainer classOf(Class jClass) {
        return new JavaClassRef(jClass);
    }

    /** The Kotlin simple name of the Java class of this name, or null when it has none of its own. */
    public static String simpleNameOf(String className) {
        // A name missing from the table, such as "java.util.Date", gives null.
        return SIMPLE_NAMES.get(className);
    }

    /** What class references are compared by: the boxed class for a primitive one, else the class itself. */
    public static Class keyOf(JavaClassRef ref) {
        Class c = ref.jClass;
        if (!c.isPrimitive()) {
            return c;
        }
        // For example, int.class gives Integer.class, so int and Integer references compare equal;
        // void.class is the only other primitive and falls to the default, giving Void.class.
        switch (c.getName()) {
            case "boolean": return Boolean.class;
            case "char": return Character.class;
            case "byte": return Byte.class;
            case "short": return Short.class;
            case "int": return Integer.class;
            case "float": return Float.class;
            case "long": return Long.class;
            case "double": return Double.class;
            default: return Void.class;
        }
    }
}
