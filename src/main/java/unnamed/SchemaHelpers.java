/*
 * Combines the unknown-field lists of two messages into a new list, which is installed on the
 * first message.
 */
package unnamed;

import java.util.Arrays;

/** Schema utilities (protobuf-lite SchemaUtil). */
public final class SchemaHelpers {
    /** Appends other's unknown fields to message's. */
    public static void mergeUnknownFields(UnknownFieldsSchema schema, Object message, Object other) {
        UnknownFields own = UnknownFieldsSchema.getFromMessage(message);
        UnknownFields more = UnknownFieldsSchema.getFromMessage(other);
        // When other has nothing to add, message keeps its own list object untouched.
        if (more.count == 0) {
            return;
        }
        // For example, 2 own fields and 3 more give arrays of 5, with other's entries at indexes 2
        // to 4.
        int count = own.count + more.count;
        // copyOf pads to the combined length, so the arrays of neither input are changed.
        int[] tags = Arrays.copyOf(own.tags, count);
        System.arraycopy(more.tags, 0, tags, own.count, more.count);
        Object[] objects = Arrays.copyOf(own.objects, count);
        System.arraycopy(more.objects, 0, objects, own.count, more.count);
        ((GeneratedMessageLite) message).unknownFields = new UnknownFields(count, tags, objects, true);
    }
}
