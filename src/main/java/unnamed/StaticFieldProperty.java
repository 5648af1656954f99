/*
 * Property reference that reads and writes one of four static EventSink fields, chosen by a
 * fieldIndex fixed at construction.
 */
package unnamed;

/**
 * fieldIndex chooses one of four static sinks, and any index other than 0 to 2 maps to
 * ActiveSession.sink. resolve and setValue must keep the same mapping.
 */
public final class StaticFieldProperty extends PropertyReferenceBase implements Resolvable, ReflectedProperty {
    public final int fieldIndex;

    public StaticFieldProperty(Object receiver, Class owner, String name, String signature, int flags, int fieldIndex) {
        super(receiver, owner, name, signature, flags);
        this.fieldIndex = fieldIndex;
    }

    @Override
    public final ReflectedCallable createDelegate() {
        // Reading the factory's class throws NullPointerException when ReflectionSupport.factory
        // is null. The delegate is this object itself, so getReflected returns this and toString
        // prints the fixed property text.
        ReflectionSupport.factory.getClass();
        return this;
    }

    @Override
    public final Object getBoundValue() {
        return resolve();
    }

    @Override
    public final Object resolve() {
        switch (this.fieldIndex) {
            case 0:
                // getBoundValue, and invoke through Resolvable, both return this same value.
                return CoreEngine.eventSink;
            case 1:
                return ActiveSession.engineSink;
            case 2:
                return ActiveSession.eventSink;
            default:
                return ActiveSession.sink;
        }
    }

    /**
     * Writes the field that resolve reads for the same index; for example, fieldIndex 1 both reads
     * and writes ActiveSession.engineSink.
     */
    public final void setValue(EventSink eventSink) {
        switch (this.fieldIndex) {
            case 0:
                CoreEngine.eventSink = eventSink;
                return;
            case 1:
                ActiveSession.engineSink = eventSink;
                return;
            case 2:
                ActiveSession.eventSink = eventSink;
                return;
            default:
                ActiveSession.sink = eventSink;
                return;
        }
    }
}
