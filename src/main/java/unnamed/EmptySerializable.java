/*
 * Single shared instance of a serializable type that has no fields.
 */
package unnamed;

import java.io.Serializable;

public final class EmptySerializable implements Serializable {
  public static final EmptySerializable INSTANCE;

  static {
    INSTANCE = new EmptySerializable();
  }
}
