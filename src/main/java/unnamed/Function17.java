package unnamed;

/** The type of a function of 17 arguments. */
public interface Function17 {
}
