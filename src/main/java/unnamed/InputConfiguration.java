/*
 * An immutable holder whose autofill reference is fixed when it is constructed.
 */
package unnamed;

/** A text input client's configuration; autofill is its autofill field, if any (Flutter TextInputChannel.Configuration). */
public final class InputConfiguration {
    public final Autofill autofill;

    public InputConfiguration(Autofill autofill) {
        this.autofill = autofill;
    }
}
