/*
 * An immutable NetEffect carrying one FilterMode, fixed at construction; the constructor does not
 * reject null.
 */
package unnamed;

/** NetEffect: write the "состояние сети" journal line for a new mode. */
public final class StatusEffect implements NetEffect {
    public final FilterMode mode;

    public StatusEffect(FilterMode mode) {
        this.mode = mode;
    }
}
