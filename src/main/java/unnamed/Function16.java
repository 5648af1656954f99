package unnamed;

/** The type of a function of 16 arguments. */
public interface Function16 {
}
