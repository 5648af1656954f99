/*
 * Casts the message to GeneratedMessageLite and reads its unknownFields; any other type throws
 * ClassCastException.
 */
package unnamed;

/** Access to a message's unknown fields (protobuf-lite UnknownFieldSetLiteSchema). */
public final class UnknownFieldsSchema {
    public static UnknownFields getFromMessage(Object message) {
        return ((GeneratedMessageLite) message).unknownFields;
    }
}
