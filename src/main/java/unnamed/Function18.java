package unnamed;

/** The type of a function of 18 arguments. */
public interface Function18 {
}
