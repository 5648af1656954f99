/*
 * Holds only the editing state given at construction.
 */
package unnamed;

/** An autofill field and the state of its text (Flutter TextInputChannel.Configuration.Autofill). */
public final class Autofill {
    public final EditingState editState;

    public Autofill(EditingState editState) {
        this.editState = editState;
    }
}
