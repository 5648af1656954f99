package unnamed;

/** The type of a function of 12 arguments. */
public interface Function12 {
}
