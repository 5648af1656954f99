package unnamed;

/** The type of a function of 9 arguments. */
public interface Function9 {
}
