package unnamed;

/** The type of a function of 4 arguments. */
public interface Function4 {
}
