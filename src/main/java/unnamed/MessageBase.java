/*
 * Lets a message supply a builder for its own type, from which fresh instances are made.
 */
package unnamed;

/** A lite message (protobuf-lite MessageLite); AbstractMessage implements it. */
public interface MessageBase {
    MessageBuilder newBuilderForType();
}
