package unnamed;

/** The type of a function of 10 arguments. */
public interface Function10 {
}
