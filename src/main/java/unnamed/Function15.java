package unnamed;

/** The type of a function of 15 arguments. */
public interface Function15 {
}
