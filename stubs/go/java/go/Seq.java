// Stand-in for gomobile's go.Seq, the Java side of the Go runtime that a `gomobile bind` build ships
// with its libgojni.so. No Go library is built here, so nothing is loaded: the engine's natives are
// served by the test-scope shadow in stubs/shadows (see the README). Only the members the bound
// classes call are kept: touch() and the reference counts of Go objects held by Java proxies.
package go;

import java.util.HashMap;
import java.util.Map;

public final class Seq {
    private static final Map<Integer, Integer> goRefs = new HashMap<>();

    private Seq() {}

    /** A Java proxy of a Go object, named by its reference number. */
    public interface Proxy {
        int incRefnum();
    }

    /** Runs the static set-up; there is none beyond the reference table. */
    public static void touch() {
    }

    /** Records that a Java proxy holds the Go object refnum. */
    public static synchronized void trackGoRef(int refnum, Proxy proxy) {
        goRefs.merge(refnum, 1, Integer::sum);
    }

    /** Counts one more hand-back of the Go object refnum to Go. */
    public static synchronized void incGoRef(int refnum, Proxy proxy) {
        goRefs.merge(refnum, 1, Integer::sum);
    }
}
