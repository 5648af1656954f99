/*
 * Builds a message through buildPartial, which skips the initialization check.
 */
package unnamed;

/** Builder of a lite message (protobuf-lite MessageLite.Builder). */
public interface MessageBuilder {
    GeneratedMessageLite buildPartial();
}
