/*
 * Exposes a static native interface to an engine that runs outside Java: config checks, start and
 * stop with a descriptor, traffic counters, signature checks and journal output. The static block
 * runs Seq.touch and then _init once, when the class is loaded, so every native call comes after
 * the binding is set up. proxyWireGuardNetwork wraps a native-side WireGuardNetwork by reference
 * number and registers itself with Seq.
 */
package engine;

import go.Seq;

public abstract class Engine {
    static {
        // Seq is loaded before _init so the binding layer is ready when native initialization
        // runs.
        Seq.touch();
        _init();
    }

    /**
     * The private constructor on an abstract class means no instances exist, and every member is
     * used statically.
     */
    private Engine() {}

    /**
     * Empty on purpose: calling it forces class initialization and therefore the static block
     * above.
     */
    public static void touch() {
    }

    private static native void _init();

    public static native String checkConfigs(String configs);

    public static native String checkLive(String config);

    public static native void debugFault(String fault);

    public static native boolean isRunning();

    public static native void journalNote(String note);

    public static native void journalTo(String path, String text);

    public static native String openSubscription(String url);

    public static native String pingServers(String servers, long timeout, String options);

    public static native String prepareGeo(String source, String target, String options);

    public static native void quietConsole();

    public static native void setAssetDir(String dir);

    public static native void setWireGuardNetwork(WireGuardNetwork network);

    public static native void setWorkDir(String dir);

    public static native void start(String config, long fd);

    public static native void stop();

    public static native void swapOutbounds(String outbounds);

    public static native boolean tainted();

    public static native long tunTrafficDown();

    public static native long tunTrafficUp();

    public static native String verifyMessages(byte[] data, byte[] signature, boolean strict, String publicKey);

    public static native String verifyUpdateManifest(byte[] data, byte[] signature, boolean strict, String publicKey);

    public static native String xrayVersion();

    public static final class proxyWireGuardNetwork implements Seq.Proxy, WireGuardNetwork {
        /**
         * Reference number of the native object that this proxy stands for.
         */
        private final int refnum;

        public proxyWireGuardNetwork(int refnum) {
            this.refnum = refnum;
            // Registers this wrapper with Seq under refnum so the reference is tracked for this
            // Java object.
            Seq.trackGoRef(refnum, this);
        }

        @Override
        public final int incRefnum() {
            // Raises the count held for refnum before returning it, so the number can be handed
            // across the boundary.
            Seq.incGoRef(this.refnum, this);
            return this.refnum;
        }

        @Override
        public native boolean bindPeer(long socket, long network);

        @Override
        public native String resolvePeer(long network, String host);

        @Override
        public native long selectNetwork();
    }
}
