/*
 * Pairs a generation number with a one-shot latch. A waiter awaits the latch and then reads
 * result, which is volatile so the value written by another thread is visible.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

/** One direct network check in flight; result is set before latch opens. */
public final class NetCheck {
    public final int generation;
    public final CountDownLatch latch = new CountDownLatch(1);
    public volatile ErrorInfo result;

    public NetCheck(long startedAt, int generation) {
        this.generation = generation;
    }
}
