/*
 * Static helpers here each build one exception type, usually with a prefixed message, and throw
 * it. A dispatcher uses its integer kind to choose which component to create and how to answer
 * platform method calls. Kind 16 routes named calls to XrayTasks with a numeric task code, and
 * kind 11 hands calls to Channel.handle. Kinds 2 and 15 answer fixed values, and kind 6 succeeds
 * with null. Every other kind accepts "seal" or "open" with a byte payload and queues an
 * AesGcmTask on ProfileVault's executor.
 */
package unnamed;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class ChannelDispatcher implements ThemeListener, MethodCallHandler {
    public static void throwClassCast() {
        throw new ClassCastException();
    }

    public static void throwIllegalArgument(Object message) {
        throw new IllegalArgumentException(message.toString());
    }

    /**
     * The message is the prefix followed by the value; for example, (42, "code ") throws an
     * IOException whose message is "code 42".
     */
    public static void throwIOException(Object value, String prefix) throws IOException {
        throw new IOException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * The five parts are concatenated in order; for example, ("Index ", 5, " out of ", 3, "")
     * gives "Index 5 out of 3".
     */
    public static void throwIndexOutOfBounds(String prefix, int index, Object middle, int size, Object suffix) {
        throw new IndexOutOfBoundsException(new StringBuilder(prefix).append(index).append(middle).append(size).append(suffix).toString());
    }

    public static void throwIllegalStateWithValue(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString().toString());
    }

    public static void throwIllegalArgumentMessage(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwNoSuchField(Object value, String prefix) {
        // NoSuchFieldException is checked but is not declared here, so sneakyThrow rethrows it
        // unchanged; the outer throw is never reached.
        throw ChannelDispatcher.<RuntimeException>sneakyThrow(new NoSuchFieldException(new StringBuilder(prefix).append(value).toString()));
    }

    public static void throwRuntime(String msg) {
        throw new RuntimeException(msg);
    }

    public static void throwIllegalArgumentWithValue(Object value, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwFileNotFound(Object value, String prefix) throws FileNotFoundException {
        throw new FileNotFoundException(new StringBuilder(prefix).append(value).toString());
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so at runtime this is a plain rethrow of the
        // original object.
        throw (T) thrown;
    }

    public final int kind;

    public ChannelDispatcher(int kind) {
        this.kind = kind;
    }

    public ChannelDispatcher(int kind, Object owner) {
        this.kind = kind;
    }

    /**
     * Kind 8 builds a MethodCall from the context and config; every other kind builds a
     * DefaultChannelComponent.
     */
    public ChannelComponent createHandler(Context context, ComponentConfig config) throws Exception {
        switch (this.kind) {
            case 8:
                return new MethodCall(context, config);
            default:
                return new DefaultChannelComponent(context, config);
        }
    }

    @Override // unnamed.MethodCallHandler
    public final void onMethodCall(MethodCall methodCall, ResultDispatcher resultDispatcher) {
        // Kinds are tested in this order: 16, then 11, then 2, then 6 and 15; anything else falls
        // through to the seal/open branch.
        if (this.kind != 16) {
            if (this.kind != 11) {
                if (this.kind != 2) {
                    // getClass() throws a NullPointerException early when methodCall is null.
                    methodCall.getClass();
                    if (this.kind == 6) {
                        resultDispatcher.onSuccess(null);
                        return;
                    } else if (this.kind != 15) {
                        String method = methodCall.method;
                        // "seal" sets the flag and "open" leaves it false; any other method name
                        // is cancelled before the arguments are read.
                        boolean seal = false;
                        if (method.equals("seal")) {
                            seal = true;
                        } else if (!method.equals("open")) {
                            resultDispatcher.onCancel();
                            return;
                        }
                        Object arguments = methodCall.arguments;
                        // An argument that is not a byte[], including null, counts as missing and
                        // is reported as profileVaultUnavailable.
                        byte[] payload = arguments instanceof byte[] ? (byte[]) arguments : null;
                        if (payload == null) {
                            resultDispatcher.onError("profileVaultUnavailable", null, null);
                            return;
                        } else {
                            // The work runs on the vault's executor, so this returns before any
                            // result exists; AesGcmTask receives the dispatcher so it can report
                            // later.
                            ProfileVault.executor.execute(new AesGcmTask(seal, payload, resultDispatcher));
                            return;
                        }
                    } else {
                        methodCall.getClass();
                        // Only "openSettings" answers FALSE; every other method name succeeds with
                        // null.
                        resultDispatcher.onSuccess(methodCall.method.equals("openSettings") ? Boolean.FALSE : null);
                        return;
                    }
                }
                methodCall.getClass();
                // "take" answers FALSE; every other method name succeeds with null.
                resultDispatcher.onSuccess(methodCall.method.equals("take") ? Boolean.FALSE : null);
                return;
            }
            methodCall.getClass();
            Channel.handle(methodCall, resultDispatcher);
            return;
        }
        methodCall.getClass();
        String method = methodCall.method;
        // Switching on a String throws a NullPointerException if methodCall.method is null.
        switch (method) {
            case "debugFault":
                String faultKind = (String) methodCall.argument("kind");
                // debugFault always answers with a badArguments error, whatever the kind argument
                // holds.
                resultDispatcher.onError("badArguments", null, null);
                return;
            case "pingServers":
                String request = (String) methodCall.argument("request");
                String url = (String) methodCall.argument("url");
                Integer timeout = (Integer) methodCall.argument("timeout");
                // A missing timeout defaults to 5; for example, {request:"r", url:"u"} submits
                // task 1 with timeout 5.
                int timeoutValue = timeout != null ? timeout : 5;
                if (request == null || url == null) {
                    resultDispatcher.onError("badArguments", null, null);
                    return;
                } else {
                    // Task 1 fills all three value slots; the task codes below pass 0 and "" for
                    // the slots they do not fill.
                    XrayTasks.submit(1, request, timeoutValue, url, resultDispatcher);
                    return;
                }
            case "openSubscription":
                String armored = (String) methodCall.argument("armored");
                if (armored == null) {
                    resultDispatcher.onError("badArguments", null, null);
                    return;
                } else {
                    XrayTasks.submit(5, armored, 0, "", resultDispatcher);
                    return;
                }
            case "checkConfigs":
                // checkConfigs reads its input from the "request" argument, not from a "configs"
                // key.
                String configs = (String) methodCall.argument("request");
                if (configs == null) {
                    resultDispatcher.onError("badArguments", null, null);
                    return;
                } else {
                    XrayTasks.submit(2, configs, 0, "", resultDispatcher);
                    return;
                }
            case "xrayVersion":
                // xrayVersion needs no arguments and always submits task 4.
                XrayTasks.submit(4, "", 0, "", resultDispatcher);
                return;
            default:
                // Unknown method names are cancelled, not answered with an error.
                resultDispatcher.onCancel();
                return;
        }
    }
}
