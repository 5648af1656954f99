/*
 * Three callbacks: client setup with its id, new editing state, and the editable's size with a
 * transform array.
 */
package unnamed;

/** Handles the framework's text input calls. */
public interface TextInputMethodHandler {
    void configureClient(int clientId, InputConfiguration configuration);

    void updateEditingState(EditingState state);

    void updateEditableRect(double width, double height, double[] transform);
}
