/*
 * An immutable snapshot of the edited text, with the selection given as start and end offsets.
 */
package unnamed;

/** Text being edited and its selection, start to end (Flutter TextInputChannel.TextEditState). */
public final class EditingState {
    public final String text;
    public final int start;
    public final int end;

    public EditingState(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
    }
}
