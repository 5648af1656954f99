package unnamed;

import java.io.IOException;

/** Low-level runtime codec contract. */
public interface MessageSchema {
  boolean isInitialized(Object message);

  Descriptor newInstance();

  void makeImmutable(Object message);

  /**
   * Only writeTo and mergeFromReader declare IOException; mergeFrom declares none.
   */
  void writeTo(Object message, ErrorAction output) throws IOException;

  void mergeFrom(Object message, Object input);

  void mergeFromReader(Object message, FieldReader input, ExtensionRegistry extension_lite) throws IOException;

  boolean isSameType(Descriptor a, Descriptor b);

  /**
   * Both size methods take a Descriptor, not the Object used by the other methods.
   */
  int getSerializedSizeForMessage(Descriptor message);

  int getSerializedSize(Descriptor message);
}
