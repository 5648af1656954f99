package unnamed;

/** The type of a function of 6 arguments. */
public interface Function6 {
}
