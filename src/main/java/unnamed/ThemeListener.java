package unnamed;

/** Marker of listeners the host registers for system appearance and channel events; no member is called. */
public interface ThemeListener {
}
