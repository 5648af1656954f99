/*
 * Computes the encoded byte size of one map entry, counting the key as field 1 and the value as
 * field 2. Each half is a tag size from WireSizes plus a payload size chosen by the ordinal of its
 * FieldKind, which computeSize reads back from the holder's first and second slots.
 */
package unnamed;

/** Size computation for map entries (tag/length + key/value payloads). */
public final class EntrySizer {
    public final ActionHolder holder;

    public EntrySizer(FieldKind keyKind, FieldKind valueKind, ValueTemplate valueTemplate) {
        // The key kind and value kind land in the holder's first and second slots, which
        // computeSize casts back to FieldKind.
        this.holder = new ActionHolder(keyKind, valueKind, valueTemplate, 14);
    }

    public static int computeSize(ActionHolder actionHolder, Object key, Object value) {
        int size;
        FieldKind keyKind = (FieldKind) actionHolder.first;
        // Field number 1 for the key; a GROUP kind counts its tag twice, so the tag size is
        // doubled.
        int keyTag = WireSizes.tagSize(1);
        if (keyKind == FieldKind.GROUP) {
            keyTag *= 2;
        }
        // Fixed-width kinds (ordinals 0, 1, 5, 6, 7, 14, 15) get a constant size, but the cast and
        // getClass() call still make a null or wrongly typed key throw instead of being sized.
        switch (keyKind.ordinal()) {
            case 0:
                ((Double) key).getClass();
                size = 8;
                break;
            case 1:
                ((Float) key).getClass();
                size = 4;
                break;
            case 2:
                size = WireSizes.varint64Size(((Long) key).longValue());
                break;
            case 3:
                size = WireSizes.varint64Size(((Long) key).longValue());
                break;
            // The Integer is widened to long before varint64 sizing, so a negative value (here and
            // in ordinal 13) is sized in its sign-extended 64-bit form, unlike ordinal 12, which
            // passes the int to varint32Size.
            case 4:
                size = WireSizes.varint64Size(((Integer) key).intValue());
                break;
            case 5:
                ((Long) key).getClass();
                size = 8;
                break;
            case 6:
                ((Integer) key).getClass();
                size = 4;
                break;
            case 7:
                ((Boolean) key).getClass();
                size = 1;
                break;
            // Text may arrive as a ByteBlock or a String; a ByteBlock is sized as a varint length
            // prefix plus its bytes, e.g. 5 bytes give 1 + 5 = 6 if varint32Size(5) is 1.
            case 8:
                if (key instanceof ByteBlock) {
                    int byteCount = ((ByteBlock) key).size();
                    size = WireSizes.varint32Size(byteCount) + byteCount;
                    break;
                } else {
                    size = WireSizes.stringSize((String) key);
                    break;
                }
            // Ordinal 9 counts the message body alone, while ordinal 10 puts a varint length
            // prefix in front of it.
            case 9:
                size = ((AbstractMessage) key).computeSerializedSize(null);
                break;
            case 10:
                int messageSize = ((AbstractMessage) key).computeSerializedSize(null);
                size = WireSizes.varint32Size(messageSize) + messageSize;
                break;
            // Raw bytes come as a ByteBlock or a byte[]; both are sized as length prefix plus
            // length.
            case 11:
                if (key instanceof ByteBlock) {
                    int byteCount2 = ((ByteBlock) key).size();
                    size = WireSizes.varint32Size(byteCount2) + byteCount2;
                    break;
                } else {
                    byte[] bytes = (byte[]) key;
                    size = WireSizes.varint32Size(bytes.length) + bytes.length;
                    break;
                }
            case 12:
                size = WireSizes.varint32Size(((Integer) key).intValue());
                break;
            case 13:
                size = WireSizes.varint64Size(((Integer) key).intValue());
                break;
            case 14:
                ((Integer) key).getClass();
                size = 4;
                break;
            case 15:
                ((Long) key).getClass();
                size = 8;
                break;
            // Zigzag mapping moves the sign into the low bit so small negatives stay short: -1
            // becomes 1, 1 becomes 2, -2 becomes 3.
            case 16:
                int intValue = ((Integer) key).intValue();
                size = WireSizes.varint32Size((intValue >> 31) ^ (intValue << 1));
                break;
            case 17:
                long longValue = ((Long) key).longValue();
                size = WireSizes.varint64Size((longValue >> 63) ^ (longValue << 1));
                break;
            // Ordinals outside 0 to 17 go to Failures.illegalState; the return 0 runs only if that
            // call returns.
            default:
                Failures.illegalState("There is no way to get here, but the compiler thinks otherwise.");
                return 0;
        }
        // The key total is kept here because size is reused for the value payload.
        int keyTotal = keyTag + size;
        FieldKind valueKind = (FieldKind) actionHolder.second;
        // Field number 2 for the value, with the same GROUP doubling and the same per-ordinal
        // rules as the key switch.
        int valueTag = WireSizes.tagSize(2);
        if (valueKind == FieldKind.GROUP) {
            valueTag *= 2;
        }
        switch (valueKind.ordinal()) {
            case 0:
                ((Double) value).getClass();
                size = 8;
                break;
            case 1:
                ((Float) value).getClass();
                size = 4;
                break;
            case 2:
                size = WireSizes.varint64Size(((Long) value).longValue());
                break;
            case 3:
                size = WireSizes.varint64Size(((Long) value).longValue());
                break;
            case 4:
                size = WireSizes.varint64Size(((Integer) value).intValue());
                break;
            case 5:
                ((Long) value).getClass();
                size = 8;
                break;
            case 6:
                ((Integer) value).getClass();
                size = 4;
                break;
            case 7:
                ((Boolean) value).getClass();
                size = 1;
                break;
            case 8:
                if (value instanceof ByteBlock) {
                    int byteCount3 = ((ByteBlock) value).size();
                    size = WireSizes.varint32Size(byteCount3) + byteCount3;
                    break;
                } else {
                    size = WireSizes.stringSize((String) value);
                    break;
                }
            case 9:
                size = ((AbstractMessage) value).computeSerializedSize(null);
                break;
            case 10:
                int messageSize2 = ((AbstractMessage) value).computeSerializedSize(null);
                size = WireSizes.varint32Size(messageSize2) + messageSize2;
                break;
            case 11:
                if (value instanceof ByteBlock) {
                    int byteCount4 = ((ByteBlock) value).size();
                    size = WireSizes.varint32Size(byteCount4) + byteCount4;
                    break;
                } else {
                    byte[] bytes2 = (byte[]) value;
                    size = WireSizes.varint32Size(bytes2.length) + bytes2.length;
                    break;
                }
            case 12:
                size = WireSizes.varint32Size(((Integer) value).intValue());
                break;
            case 13:
                size = WireSizes.varint64Size(((Integer) value).intValue());
                break;
            case 14:
                ((Integer) value).getClass();
                size = 4;
                break;
            case 15:
                ((Long) value).getClass();
                size = 8;
                break;
            case 16:
                int intValue2 = ((Integer) value).intValue();
                size = WireSizes.varint32Size((intValue2 >> 31) ^ (intValue2 << 1));
                break;
            case 17:
                long longValue2 = ((Long) value).longValue();
                size = WireSizes.varint64Size((longValue2 >> 63) ^ (longValue2 << 1));
                break;
            default:
                Failures.illegalState("There is no way to get here, but the compiler thinks otherwise.");
                return 0;
        }
        // Example: key kind 16 holding -1 and value kind 7 holding a Boolean give keyTag +
        // varint32Size(1) + valueTag + 1.
        return valueTag + size + keyTotal;
    }
}
