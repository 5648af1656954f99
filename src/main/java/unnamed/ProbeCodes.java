package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Signals that mean the probe crashed, when its exit record says it was signaled. */
public final class ProbeCodes {
    // SIGILL, SIGTRAP, SIGABRT, SIGBUS, SIGFPE, SIGSEGV, SIGSYS
    public static final Set<Integer> CRASH_CODES = new HashSet<>(Arrays.asList(4, 5, 6, 7, 8, 11, 31));
}
