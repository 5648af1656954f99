package unnamed;

/** The type of a function of 8 arguments. */
public interface Function8 {
}
