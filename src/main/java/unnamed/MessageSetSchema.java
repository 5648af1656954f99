/*
 * Implements schema operations for message sets, whose entries all live in the message's unknown
 * fields. The size is computed from those fields and cached on them. Merging goes to the
 * unknown-field helper, and the same-type test compares only unknown fields. New instances come
 * from the default instance. The three final fields are fixed at construction and read by every
 * operation. The extension schema is null-checked in the constructor; the unknown-field schema is
 * checked only when an operation uses it.
 */
package unnamed;

import java.util.Objects;

/** The schema of a message set: its items are kept as unknown fields (protobuf-lite MessageSetSchema). */
public final class MessageSetSchema implements MessageSchema {
    public final AbstractMessage defaultInstance;
    public final UnknownFieldsSchema unknownFieldSchema;
    public final ExtensionsSchema extensionSchema;

    /**
     * A null extension schema makes construction fail with a NullPointerException. The other two
     * arguments are stored as given.
     */
    public MessageSetSchema(UnknownFieldsSchema unknownFieldSchema, ExtensionsSchema extensionSchema, AbstractMessage defaultInstance) {
        this.unknownFieldSchema = unknownFieldSchema;
        Objects.requireNonNull(extensionSchema);
        this.extensionSchema = extensionSchema;
        this.defaultInstance = defaultInstance;
    }

    @Override // unnamed.MessageSchema
    public final int getSerializedSize(GeneratedMessageLite message) {
        // getClass() serves only as a null check on the schema.
        this.unknownFieldSchema.getClass();
        // A message set's size is that of its unknown fields written as items.
        return getSerializedSizeForMessage(message);
    }

    @Override // unnamed.MessageSchema
    public final void mergeFrom(Object message, Object other) {
        // Merges the unknown fields of other into message; for a message set these fields are its
        // whole content.
        SchemaHelpers.mergeUnknownFields(this.unknownFieldSchema, message, other);
    }

    @Override // unnamed.MessageSchema
    public final void makeImmutable(Object message) {
        this.unknownFieldSchema.getClass();
        UnknownFields unknownFields = ((GeneratedMessageLite) message).unknownFields;
        // Only the flag is cleared; entries already held are kept.
        if (unknownFields.isMutable) {
            unknownFields.isMutable = false;
        }
        this.extensionSchema.getClass();
        MessageChecks.checkMessage(message);
        throw null;
    }

    /**
     * Returns the size cached on the unknown fields, or computes it and stores it there.
     * getSerializedSize uses this same cache.
     */
    @Override // unnamed.MessageSchema
    public final int getSerializedSizeForMessage(GeneratedMessageLite message) {
        this.unknownFieldSchema.getClass();
        UnknownFields unknownFields = message.unknownFields;
        // -1 marks a size not yet computed; any other value is returned as is.
        int memoized = unknownFields.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        // count, not the array length, bounds the loop. tags and objects are parallel arrays, so
        // one index pairs a tag with its value.
        for (int index = 0; index < unknownFields.count; index++) {
            // The low three bits of a tag hold the wire type, so shifting them off leaves the
            // field number; e.g. tag 42 >>> 3 = 5.
            int fieldNumber = unknownFields.tags[index] >>> SizeConstants.TAG_TYPE_BITS;
            // Each stored value must be a ByteBlock; any other type fails with a
            // ClassCastException.
            ByteBlock value = (ByteBlock) unknownFields.objects[index];
            // Each entry is sized as an item: two tags for field 1, a tag for field 2 plus the
            // field number as an unsigned varint, and the value as bytes field 3.
            int itemTagsSize = WireSizes.tagSize(1) * 2;
            int typeIdTagSize = WireSizes.tagSize(2);
            // For an entry with tag 42 this adds two field-1 tag sizes, one field-2 tag size, the
            // varint size of 5 and the size of the value as bytes field 3.
            size += itemTagsSize + typeIdTagSize + WireSizes.varint32Size(fieldNumber) + WireSizes.computeBytesSize(3, value);
        }
        // The total is cached here, so later calls skip the loop. An empty set caches 0.
        unknownFields.memoizedSerializedSize = size;
        return size;
    }

    @Override // unnamed.MessageSchema
    public final boolean isInitialized(Object message) {
        this.extensionSchema.getClass();
        MessageChecks.checkMessage(message);
        throw null;
    }

    /**
     * A generated default instance yields a mutable instance directly. Any other message goes
     * through its own builder and buildPartial.
     */
    @Override // unnamed.MessageSchema
    public final GeneratedMessageLite newInstance() {
        AbstractMessage defaultInstance = this.defaultInstance;
        if (defaultInstance instanceof GeneratedMessageLite) {
            return ((GeneratedMessageLite) defaultInstance).newMutableInstance();
        }
        return defaultInstance.newBuilderForType().buildPartial();
    }

    @Override // unnamed.MessageSchema
    public final void mergeFromReader(Object message, FieldReader reader, ExtensionRegistry extensionRegistry) {
        this.unknownFieldSchema.getClass();
        UnknownFieldsSchema.getFromMessage(message);
        this.extensionSchema.getClass();
        Objects.requireNonNull(message);
        throw new ClassCastException();
    }

    @Override // unnamed.MessageSchema
    public final void writeTo(Object message, ErrorAction errorAction) {
        this.extensionSchema.getClass();
        MessageChecks.checkMessage(message);
        throw null;
    }

    @Override // unnamed.MessageSchema
    public final boolean isSameType(GeneratedMessageLite message, GeneratedMessageLite otherMessage) {
        // Two message sets count as the same when their unknown fields are equal; the message
        // classes themselves are not compared.
        this.unknownFieldSchema.getClass();
        UnknownFields unknownFields = message.unknownFields;
        UnknownFields otherUnknownFields = otherMessage.unknownFields;
        // Only the unknown fields are compared.
        if (!unknownFields.equals(otherUnknownFields)) {
            return false;
        }
        return true;
    }
}
