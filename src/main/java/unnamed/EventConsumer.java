package unnamed;

/** Takes one event for Dart. */
public interface x9 {
    void a(Object event);
}
