package unnamed;

import java.io.IOException;

/** Low-level runtime codec contract. */
public interface MessageSchema {
  boolean isInitialized(Object message);

  GeneratedMessageLite newInstance();

  void makeImmutable(Object message);

  /**
   * Only writeTo and mergeFromReader declare IOException; mergeFrom declares none.
   */
  void writeTo(Object message, ErrorAction output) throws IOException;

  void mergeFrom(Object message, Object input);

  void mergeFromReader(Object message, FieldReader input, ExtensionRegistry extension_lite) throws IOException;

  boolean isSameType(GeneratedMessageLite a, GeneratedMessageLite b);

  /**
   * Both size methods take a GeneratedMessageLite, not the Object used by the other methods.
   */
  int getSerializedSizeForMessage(GeneratedMessageLite message);

  int getSerializedSize(GeneratedMessageLite message);
}
