package unnamed;

public final class UnpairedSurrogateException extends IllegalArgumentException {

    /**
     * Unchecked, because it extends IllegalArgumentException, so callers need not declare it.
     */
    public UnpairedSurrogateException(int i, int i2) {
        super(ErrorLogger.describe(i, i2, "Unpaired surrogate at index ", " of "));
    }
}
