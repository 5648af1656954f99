package unnamed;

/** The type of a function of 11 arguments. */
public interface Function11 {
}
