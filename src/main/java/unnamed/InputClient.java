package unnamed;

/** Handles the framework's text input calls (Flutter TextInputChannel.TextInputMethodHandler). */
public interface InputClient {
    void configureClient(int clientId, InputConfiguration configuration);

    void updateEditingState(EditingState state);

    void updateEditableRect(double width, double height, double[] transform);
}
