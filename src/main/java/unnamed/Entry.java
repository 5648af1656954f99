package unnamed;

/** An autofill field; value is its EditingState (Flutter TextInputChannel.Configuration.Autofill). */
public final class Entry {
    public final Object value;

    public Entry(Object value) {
        this.value = value;
    }
}
