/*
 * Each message starts with its own empty UnknownFields; subclasses supply a fresh mutable copy and
 * the generated dynamicMethod switch.
 */
package unnamed;

/** A generated lite message with its unknown fields (protobuf-lite GeneratedMessageLite). */
public abstract class GeneratedMessageLite extends AbstractMessage {
    public UnknownFields unknownFields = new UnknownFields(0, new int[0], new Object[0], true);

    public abstract GeneratedMessageLite newMutableInstance();

    /** The generated per-message switch (5: a new builder). */
    public abstract Object dynamicMethod(int method);
}
