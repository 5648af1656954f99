package unnamed;

import android.content.Context;
import android.os.Handler;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class ChannelDispatcher implements ThemeListener, MethodCallHandler {
    public static void throwClassCast() {
        throw new ClassCastException();
    }

    public static void throwIllegalArgument(Object obj) {
        throw new IllegalArgumentException(obj.toString());
    }

    public static void throwIOException(Object obj, String str) throws IOException {
        throw new IOException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwIllegalState(String str) {
        throw new IllegalStateException(str);
    }

    public static void throwIndexOutOfBounds(String str, int i, Object obj, int i2, Object obj2) {
        throw new IndexOutOfBoundsException(new StringBuilder(str).append(i).append(obj).append(i2).append(obj2).toString());
    }

    public static void throwIllegalStateWithValue(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString().toString());
    }

    public static void throwIllegalArgumentMessage(String str) {
        throw new IllegalArgumentException(str);
    }

    public static void throwNoSuchField(Object obj, String str) {
        throw ChannelDispatcher.<RuntimeException>sneakyThrow(new NoSuchFieldException(new StringBuilder(str).append(obj).toString()));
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
        throw (T) thrown;
    }

    public final int kind;

    public ChannelDispatcher(int i) {
        this.kind = i;
    }

    public ChannelDispatcher(int i, Object obj) {
        this.kind = i;
    }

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
        if (this.kind != 16) {
            if (this.kind != 11) {
                if (this.kind != 2) {
                    methodCall.getClass();
                    if (this.kind == 6) {
                        resultDispatcher.onSuccess(null);
                        return;
                    } else if (this.kind != 15) {
                        String queryString = (String) methodCall.method;
                        boolean z = false;
                        if (queryString.equals("seal")) {
                            z = true;
                        } else if (!queryString.equals("open")) {
                            resultDispatcher.onCancel();
                            return;
                        }
                        Object obj = methodCall.arguments;
                        byte[] payload = obj instanceof byte[] ? (byte[]) obj : null;
                        if (payload == null) {
                            resultDispatcher.onError("profileVaultUnavailable", null, null);
                            return;
                        } else {
                            ProfileVault.executor.execute(new AesGcmTask(z, payload, resultDispatcher));
                            return;
                        }
                    } else {
                        methodCall.getClass();
                        resultDispatcher.onSuccess(((String) methodCall.method).equals("openSettings") ? Boolean.FALSE : null);
                        return;
                    }
                }
                methodCall.getClass();
                resultDispatcher.onSuccess(((String) methodCall.method).equals("take") ? Boolean.FALSE : null);
                return;
            }
            methodCall.getClass();
            Channel.handle(methodCall, resultDispatcher);
            return;
        }
        Handler handler = XrayTasks.mainHandler;
        methodCall.getClass();
        String observechannel = (String) methodCall.method;
        switch (observechannel) {
            case "debugFault":
                String kind = (String) methodCall.argument("kind");
                resultDispatcher.onError("badArguments", null, null);
                return;
            case "pingServers":
                String str = (String) methodCall.argument("request");
                String str2 = (String) methodCall.argument("url");
                Integer timeout = (Integer) methodCall.argument("timeout");
                int i = timeout != null ? timeout : 5;
                if (str == null || str2 == null) {
                    resultDispatcher.onError("badArguments", null, null);
                    return;
                } else {
                    XrayTasks.submit(1, str, i, str2, resultDispatcher);
                    return;
                }
            case "openSubscription":
                String str3 = (String) methodCall.argument("armored");
                if (str3 == null) {
                    resultDispatcher.onError("badArguments", null, null);
                    return;
                } else {
                    XrayTasks.submit(5, str3, 0, "", resultDispatcher);
                    return;
                }
            case "checkConfigs":
                String str4 = (String) methodCall.argument("request");
                if (str4 == null) {
                    resultDispatcher.onError("badArguments", null, null);
                    return;
                } else {
                    XrayTasks.submit(2, str4, 0, "", resultDispatcher);
                    return;
                }
            case "xrayVersion":
                XrayTasks.submit(4, "", 0, "", resultDispatcher);
                return;
            default:
                resultDispatcher.onCancel();
                return;
        }
    }
}
