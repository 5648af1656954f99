package unnamed;

/** The type of a function of 21 arguments. */
public interface Function21 {
}
