/*
 * Covers two pieces of library code: the static LOCK in WindowListenerRegistry that
 * removeListeners must take, and the size and instance logic of MessageSetSchema. Message is the
 * smallest buildable GeneratedMessageLite, reporting size 0 and writing nothing. Because of that,
 * any size the schema reports comes only from the unknown fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The library copies' window registry lock and message-set schema. */
public class LibraryCopiesTest {

    static final class Message extends GeneratedMessageLite {
        @Override
        public GeneratedMessageLite newMutableInstance() {
            return new Message();
        }

        @Override
        public Object dynamicMethod(int method) {
            return null;
        }

        @Override
        public MessageBuilder newBuilderForType() {
            return Message::new;
        }

        @Override
        public int computeSerializedSize(MessageSchema messageSchema) {
            return 0;
        }

        @Override
        public void writeTo(OutputWriter outputWriter) {
        }
    }

    @Test
    public void removingListenersWaitsForTheLockThatObserveTakes() throws Exception {
        WindowListenerRegistry registry = new WindowListenerRegistry(null);
        // While the test thread holds LOCK, the remover must still be alive after 300 ms. Once the
        // lock is released, it must finish within 5 s.
        Thread remover = new Thread(() -> registry.removeListeners(null));
        WindowListenerRegistry.LOCK.lock();
        try {
            remover.start();
            remover.join(300);
            assertTrue(remover.isAlive());
        } finally {
            WindowListenerRegistry.LOCK.unlock();
        }
        remover.join(5000);
        assertFalse(remover.isAlive());
    }

    @Test
    public void messageSetSchemaSizesItemsAndBuildsFromAnyDefaultInstance() {
        Message message = new Message();
        // Field 5 (tag 42) with three bytes.
        message.unknownFields = new UnknownFields(1, new int[] {42}, new Object[] {new ByteBlock(new byte[3])}, true);
        MessageSetSchema schema = new MessageSetSchema(new UnknownFieldsSchema(), new ExtensionsSchema(), message);
        // Two item tags, the type id's tag and varint, and the bytes with their tag and length.
        assertEquals(9, schema.getSerializedSize(message));

        // A message that is not a GeneratedMessageLite. newInstance then goes through its builder,
        // whose only method returns message, and the result is checked by identity.
        AbstractMessage plain = new AbstractMessage() {
            @Override
            public int computeSerializedSize(MessageSchema messageSchema) {
                return 0;
            }

            @Override
            public void writeTo(OutputWriter outputWriter) {
            }

            @Override
            public MessageBuilder newBuilderForType() {
                return () -> message;
            }
        };
        assertSame(message, new MessageSetSchema(new UnknownFieldsSchema(), new ExtensionsSchema(), plain).newInstance());
    }
}
