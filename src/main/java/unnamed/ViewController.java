package unnamed;

/** Platform views waiting to be shown; no member is called. */
public interface ViewController {
}
