/*
 * Reordering the constants changes their ordinals, and with them the cases the switch takes.
 */
package unnamed;

/** MainActivity's launch decision; the ordinals are the cases of its switch. */
public enum SessionAction {
    PROCEED,
    YIELD,
    REOPEN,
    REPLACE
}
