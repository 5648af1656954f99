package unnamed;

/** The type of a function of 3 arguments. */
public interface Function3 {
}
