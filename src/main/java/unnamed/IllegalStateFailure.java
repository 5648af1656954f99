package unnamed;

/**
 * Thrown when a switch over a closed set of cases meets a value none of its branches covers.
 */
public class IllegalStateFailure extends RuntimeException {
}
