/*
 * Two constants with no fields; TOP_DOWN is declared first, so its ordinal is 0.
 */
package unnamed;

/**
 * Order of a file-tree walk: a directory before its entries, or after them.
 */
public enum WalkDirection {
    TOP_DOWN,
    BOTTOM_UP
}
