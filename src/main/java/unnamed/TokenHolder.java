/*
 * Two fields with no locking of their own.
 */
package unnamed;

/**
 * The restart token: counter is the last token issued, value the one a restart must carry (null
 * once a plain stop cleared it).
 */
public final class TokenHolder {
    public long counter;
    /**
     * volatile makes a write to value visible to other threads' reads; counter has no such
     * guarantee.
     */
    public volatile Long value;
}
