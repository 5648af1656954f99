package unnamed;

/** A text input client's configuration; entry is its autofill field, if any (Flutter TextInputChannel.Configuration). */
public final class InputConfiguration {
    public final Entry entry;

    public InputConfiguration(Entry entry) {
        this.entry = entry;
    }
}
