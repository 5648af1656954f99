package unnamed;

/** UI state of the connection control: its display label and whether it counts as active. */
public enum ConnectionState {
    /**
     * label is the text shown to the user. NOT_RESPONDING still counts as active; WAITING and
     * DISCONNECTING do not.
     */
    CONNECTING("Подключение…", true),
    WAITING("Ожидание сети…", false),
    CONNECTED("Подключено", true),
    DISCONNECTING("Отключение…", false),
    NOT_RESPONDING("Сервер не отвечает", true);

    public final String label;
    public final boolean isActive;

    ConnectionState(String label, boolean isActive) {
        this.label = label;
        this.isActive = isActive;
    }
}
