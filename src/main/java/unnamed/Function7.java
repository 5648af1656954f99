package unnamed;

/** The type of a function of 7 arguments. */
public interface Function7 {
}
