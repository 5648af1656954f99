package unnamed;

/** The type of a function of 19 arguments. */
public interface Function19 {
}
