// Stand-in for gomobile's go.Seq, the Java side of the Go runtime that a `gomobile bind` build ships
// with its libgojni.so. No Go library is built here, so nothing is loaded: the engine's natives are
// served by the test-scope shadow in stubs/shadows (see the README). Only the members the bound
// classes call are kept: touch() and the reference-count calls, which have no Go side to tell.
package go;

public final class Seq {
    private Seq() {}

    /** A Java proxy of a Go object, named by its reference number. */
    public interface Proxy {
        int incRefnum();
    }

    /** Runs the static set-up; there is none. */
    public static void touch() {
    }

    /** Records that a Java proxy holds the Go object refnum. */
    public static void trackGoRef(int refnum, Proxy proxy) {
    }

    /** Counts one more hand-back of the Go object refnum to Go. */
    public static void incGoRef(int refnum, Proxy proxy) {
    }
}
