package unnamed;

/** The type of a function of 5 arguments. */
public interface Function5 {
}
