/*
 * Rejects a lone surrogate, with the message built from its index and the total length.
 */
package unnamed;

public final class UnpairedSurrogateException extends IllegalArgumentException {

    public UnpairedSurrogateException(int index, int length) {
        super(ErrorLogger.describe(index, length, "Unpaired surrogate at index ", " of "));
    }
}
