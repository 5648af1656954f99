/*
 * Wraps a name for debug output. equals is not overridden, so two markers compare by identity even
 * when their symbols match.
 */
package unnamed;

/**
 * A named unique value used as a state marker (kotlinx.coroutines.internal.Symbol).
 */
public final class Marker {
    public final String symbol;

    public Marker(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
