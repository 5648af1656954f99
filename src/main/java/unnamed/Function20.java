package unnamed;

/** The type of a function of 20 arguments. */
public interface Function20 {
}
