/*
 * The sink is shared through the static property, so a second listener replaces the first, and
 * cancelling clears the field for whichever listener set it last.
 */
package unnamed;

/**
 * An event stream whose sink lives in a static field: listening stores the sink there and sends the
 * current value first when there is one; cancelling clears the field.
 */
public final class SinkStream implements StreamSource {
    public final StaticFieldProperty property;
    public final Function1 initial;

    public SinkStream(StaticFieldProperty property, Function1 initial) {
        this.property = property;
        this.initial = initial;
    }

    @Override
    public void onListen(Object arguments, EventSink sink) {
        property.setValue(sink);
        if (initial != null) {
            // The sink is stored before initial runs, so anything reading the property already
            // sees it.
            initial.handle(sink);
        }
    }

    @Override
    public void onCancel(Object arguments) {
        property.setValue(null);
    }
}
