/*
 * Wraps a Java Class and works out a display name for it, with special handling for anonymous,
 * local and array classes and a name lookup through ReflectionSupport for other classes. Equality
 * and hashing both go through ReflectionSupport.keyOf, so two wrappers count as equal when their
 * keys match. A static table built once at class load gives each of a fixed list of classes an
 * integer id.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@link DeclarationContainer} backed by a plain Java {@link Class}.
 */
public final class JavaClassRef implements DeclarationContainer {
  /**
   * Built once when the class is loaded; with 23 entries the multi-entry branch of getClassIds
   * runs, so iteration follows list order.
   */
  public static final Map<Class<?>, Integer> classIds = getClassIds();
  
  public final Class<?> jClass;
  
  /**
   * Returns the simple name of the wrapped class, or null for anonymous classes.
   */
  public final String simpleName() {
    Class<?> subject = this.jClass;
    // Anonymous classes have no usable name, so null is returned rather than an empty string.
    if (subject.isAnonymousClass()) return null;
    if (subject.isLocalClass()) {
      String simpleName = subject.getSimpleName();
      Method enclosingMethod = subject.getEnclosingMethod();
      // A local class declared in a method has its name passed to substringAfter with the method
      // name plus "$", for example "run$Helper" with method "run".
      if (enclosingMethod != null) return StringParts.substringAfter(simpleName, enclosingMethod.getName() + "$");
      Constructor<?> enclosingConstructor = subject.getEnclosingConstructor();
      if (enclosingConstructor != null) return StringParts.substringAfter(simpleName, enclosingConstructor.getName() + "$");
      // With no enclosing method or constructor, everything up to and including the first '$' is
      // dropped: "Outer$Inner" becomes "Inner", and a name without '$' comes back whole.
      int separator = simpleName.indexOf('$', 0);
      if (separator == -1) return simpleName;
      separator++;
      return simpleName.substring(separator, simpleName.length());
    } else {
      if (subject.isArray()) {
        Class<?> componentType = subject.getComponentType();
        String arrayName = null;
        if (componentType.isPrimitive()) {
          String elementName = ReflectionSupport.simpleNameOf(componentType.getName());
          if (elementName != null) {
            arrayName = elementName.concat("Array");
          }
        }

        // Only primitive component types with a mapped name get a specific name such as mapped
        // name plus "Array"; object arrays always fall back to "Array".
        if (arrayName == null) return "Array";
        return arrayName;
      } else {
        String mappedName = ReflectionSupport.simpleNameOf(subject.getName());
        if (mappedName == null) {
          // Falls back to the JVM simple name when ReflectionSupport has no mapping for the binary
          // name.
          return this.jClass.getSimpleName();
        }

        return mappedName;
      }
    }
  }
    
  @Override
  public final boolean equals(final Object obj) {
    // Uses the same key as hashCode, so wrappers that compare equal also hash alike.
    return obj instanceof JavaClassRef && ReflectionSupport.keyOf(this).equals(ReflectionSupport.keyOf((JavaClassRef) obj));
  }
    
  @Override
  public final int hashCode() {
    return ReflectionSupport.keyOf(this).hashCode();
  }
    
  @Override
  public final String toString() {
    return this.jClass + " (Kotlin reflection is not available)";
  }
    
  public JavaClassRef(final Class<?> jClass) {
    this.jClass = jClass;
  }
    
  /**
   * Assigns each listed class its position in the list.
   */
  private static Map<Class<?>, Integer> getClassIds() {
    Iterable classes = ArrayConversions.asList(new Class[] {
      EngineWork.class, Function1.class, Function2.class, Function3.class, Function4.class, Function5.class, Function6.class, Function7.class, Function8.class, Function9.class, Function10.class, Function11.class, Function12.class, Function13.class, Function14.class, Function15.class, Function16.class, Function17.class, Function18.class, Function19.class, Function20.class, Function21.class, Function22.class
    });
    ArrayList pairs = new ArrayList<>(CollectionCapacity.sizeOrDefault(classes, 10));
    int position = 0;
    int index = 0;

    for (Object element : classes) {
      int next = index + 1;
      // index can only go negative after int overflow, which would make the ids wrong.
      if (index < 0) {
        throw new ArithmeticException("Index overflow has happened.");
      }
      Class elementClass = (Class) element;
      // Ids are zero-based list positions: EngineWork gets 0 and Function22, the 23rd entry,
      // gets 22.
      pairs.add(new Pair(elementClass, index));
      index = next;
    }

    int size = pairs.size();
    Map map;
    // An empty list gives FixedEmptyMap.INSTANCE, one pair gives a singleton map, and more pairs
    // give a LinkedHashMap.
    if (size != 0) {
      if (size != 1) {
        map = new LinkedHashMap<>(MapCapacity.capacityFor(pairs.size()));
        int count = pairs.size();
        while (position < count) {
          Pair pair = (Pair) pairs.get(position);
          position++;
          map.put(pair.first, pair.second);
        }
      } else {
        Pair pair = (Pair) pairs.get(0);
        map = Collections.singletonMap(pair.first, pair.second);
      }
    } else {
      map = FixedEmptyMap.INSTANCE;
    }
    return map;
  }
}
