package unnamed;

/** The type of a function of 13 arguments. */
public interface Function13 {
}
