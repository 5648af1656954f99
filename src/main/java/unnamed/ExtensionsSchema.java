package unnamed;

/** Extension handling of a message-set schema (protobuf-lite ExtensionSchema); no member is called. */
public final class ExtensionsSchema {
}
