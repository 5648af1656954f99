package unnamed;

/** The type of a function of 14 arguments. */
public interface Function14 {
}
