package unnamed;

/** The type of a function of 22 arguments. */
public interface Function22 {
}
