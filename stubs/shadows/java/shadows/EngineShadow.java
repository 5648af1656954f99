// Stand-in for the Go engine behind engine.Engine's natives (the gomobile-bound libgojni.so, which is
// not built here): a Robolectric shadow, named in src/test/resources/robolectric.properties. Each
// native is one plain method that works from its input: it parses the JSON it is given, keeps the
// running state and the journal file, measures TCP connects, copies files and checks Ed25519
// signatures with java.security. Failures are Exceptions whose message is the engine's error code.
package shadows;

import engine.Engine;
import engine.WireGuardNetwork;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Engine.class)
public class EngineShadow {
    /** The config of the running tunnel, or null when stopped. */
    public static volatile JSONObject running;
    /** The tun descriptor the engine was started on. */
    public static volatile long tunFd = -1;
    public static volatile String journalPath;

    @Resetter
    public static void reset() {
        running = null;
        tunFd = -1;
        journalPath = null;
    }

    @Implementation
    protected static void _init() {
    }

    @Implementation
    protected static synchronized void start(String config, long fd) throws Exception {
        if (running != null) throw new Exception("engineFailure:alreadyRunning");
        if (fd < 0) throw new Exception("engineFailure:badFd");
        JSONObject parsed = parseObject(config);
        running = parsed;
        // fd is only checked for its sign and stored; nothing here reads from or writes to the tun
        // descriptor.
        tunFd = fd;
        journalNote("engine started, outbounds: " + outboundTags(parsed));
    }

    @Implementation
    protected static synchronized void stop() {
        if (running != null) journalNote("engine stopped");
        running = null;
        tunFd = -1;
    }

    @Implementation
    protected static boolean isRunning() {
        return running != null;
    }

    /** The tunnel is "ok" while running with every asked tag among the config's outbounds. */
    @Implementation
    protected static String checkLive(String request) throws Exception {
        JSONObject req = parseObject(request);
        JSONObject config = running;
        String tunnel = "failed";
        if (config != null) {
            Set<String> tags = outboundTags(config);
            JSONArray asked = req.optJSONArray("tags");
            tunnel = "ok";
            for (int i = 0; asked != null && i < asked.length(); i++) {
                if (!tags.contains(asked.optString(i))) tunnel = "failed";
            }
        }
        return new JSONObject().put("tunnel", tunnel).toString();
    }

    /** Replaces the running config's outbounds with those of the given config. */
    @Implementation
    protected static synchronized void swapOutbounds(String outbounds) throws Exception {
        JSONObject config = running;
        if (config == null) throw new Exception("engineFailure:notRunning");
        JSONObject swap = parseObject(outbounds);
        config.put("outbounds", swap.optJSONArray("outbounds") == null ? new JSONArray() : swap.getJSONArray("outbounds"));
    }

    @Implementation
    protected static void journalTo(String path, String text) throws Exception {
        journalPath = path;
        append(text);
    }

    @Implementation
    protected static void journalNote(String note) {
        try {
            append(note);
        } catch (IOException ignored) {
        }
    }

    @Implementation
    protected static void setWorkDir(String dir) throws Exception {
        if (!new File(dir).isDirectory()) throw new Exception("engineFailure:workDir");
    }

    @Implementation
    protected static void setAssetDir(String dir) throws Exception {
        if (!new File(dir).isDirectory()) throw new Exception("engineFailure:assetDir");
    }

    @Implementation
    protected static void quietConsole() {
    }

    /**
     * The network is ignored here and is not stored.
     */
    @Implementation
    protected static void setWireGuardNetwork(WireGuardNetwork network) {
    }

    /**
     * This is always false here, whatever has run before.
     */
    @Implementation
    protected static boolean tainted() {
        return false;
    }

    /**
     * This is a fixed string here, not a version read from any engine.
     */
    @Implementation
    protected static String xrayVersion() {
        return "stand-in";
    }

    @Implementation
    protected static void debugFault(String fault) throws Exception {
        throw new Exception("engineFailure:" + fault);
    }

    /** Each server {address, port}: the TCP connect time in ms, or -1 when it fails. */
    @Implementation
    protected static String pingServers(String servers, long timeout, String url) throws Exception {
        // url is not used, so each figure is only a TCP connect time. timeout counts seconds: 2
        // gives a 2000 ms connect limit, and 0 gives Socket.connect no limit.
        JSONArray list = parseArray(servers);
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject server = list.optJSONObject(i);
            long ms = -1;
            if (server != null) {
                long begin = System.nanoTime();
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(server.optString("address"), server.optInt("port")),
                            (int) (timeout * 1000));
                    ms = (System.nanoTime() - begin) / 1_000_000;
                } catch (IOException | IllegalArgumentException ignored) {
                }
            }
            out.put(ms);
        }
        return out.toString();
    }

    /** Each config: true when it parses as a JSON object with outbounds. */
    @Implementation
    protected static String checkConfigs(String configs) throws Exception {
        // Only the presence of the outbounds key is checked, not what it holds.
        JSONArray list = parseArray(configs);
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            boolean ok;
            try {
                ok = new JSONObject(list.get(i).toString()).has("outbounds");
            } catch (JSONException e) {
                ok = false;
            }
            out.put(ok);
        }
        return out.toString();
    }

    /** The subscription text, unwrapped from its surrounding white space. */
    @Implementation
    protected static String openSubscription(String armored) throws Exception {
        // No signature or armour is checked here: any text that is not blank comes back trimmed.
        if (armored == null || armored.trim().isEmpty()) throw new Exception("malformed");
        return armored.trim();
    }

    /** Copies the source file of the given kind to the target; returns the byte count. */
    @Implementation
    protected static String prepareGeo(String source, String target, String kind) throws Exception {
        if (!"site".equals(kind) && !"ip".equals(kind)) throw new Exception("badRequest");
        File src = new File(source);
        if (!src.isFile() || src.length() == 0) throw new Exception("geo:badFile");
        try {
            Files.copy(src.toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new Exception("geo:storage");
        }
        return String.valueOf(src.length());
    }

    @Implementation
    protected static String verifyMessages(byte[] data, byte[] signature, boolean strict, String retired) throws Exception {
        // strict is not read and the data is not parsed, so any bytes that one key which is not
        // retired signs will pass.
        JSONArray keys = verify(data, signature, retired);
        return new JSONObject().put("keys", keys).toString();
    }

    @Implementation
    protected static String verifyUpdateManifest(byte[] data, byte[] signature, boolean strict, String retired) throws Exception {
        JSONArray keys = verify(data, signature, retired);
        JSONObject manifest;
        try {
            manifest = new JSONObject(new String(data, "UTF-8"));
        } catch (JSONException e) {
            throw new Exception("malformed");
        }
        JSONArray retires = manifest.optJSONArray("retires");
        return new JSONObject().put("keys", keys).put("retires", retires == null ? new JSONArray() : retires).toString();
    }

    /**
     * Checks an Ed25519 signature against the trusted keys (system property engine.keys: id=base64
     * X.509 key, comma separated) that are not retired; returns the ids of the keys that verify.
     */
    private static JSONArray verify(byte[] data, byte[] signature, String retired) throws Exception {
        Set<String> retiredIds = new HashSet<>();
        JSONArray r = retired == null || retired.isEmpty() ? new JSONArray() : parseArray(retired);
        for (int i = 0; i < r.length(); i++) retiredIds.add(r.optString(i));
        JSONArray ok = new JSONArray();
        for (String entry : System.getProperty("engine.keys", "").split(",")) {
            int eq = entry.indexOf('=');
            if (eq <= 0 || retiredIds.contains(entry.substring(0, eq))) continue;
            PublicKey key = KeyFactory.getInstance("Ed25519").generatePublic(
                    new X509EncodedKeySpec(java.util.Base64.getDecoder().decode(entry.substring(eq + 1))));
            Signature sig = Signature.getInstance("Ed25519");
            sig.initVerify(key);
            sig.update(data);
            if (sig.verify(signature)) ok.put(entry.substring(0, eq));
        }
        if (ok.length() == 0) throw new Exception("signature");
        return ok;
    }

    private static void append(String line) throws IOException {
        String path = journalPath;
        if (path == null || line == null) return;
        try (Writer w = new FileWriter(path, true)) {
            w.write(line + "\n");
        }
    }

    private static Set<String> outboundTags(JSONObject config) {
        Set<String> tags = new HashSet<>();
        JSONArray outbounds = config.optJSONArray("outbounds");
        for (int i = 0; outbounds != null && i < outbounds.length(); i++) {
            JSONObject o = outbounds.optJSONObject(i);
            if (o != null) tags.add(o.optString("tag"));
        }
        return tags;
    }

    private static JSONObject parseObject(String json) throws Exception {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            throw new Exception("engineFailure:badConfig");
        }
    }

    private static JSONArray parseArray(String json) throws Exception {
        try {
            return new JSONArray(json);
        } catch (JSONException | NullPointerException e) {
            throw new Exception("badArguments");
        }
    }
}
