package unnamed;

import java.util.Map;

import shop.xash.XashVpnService;

/**
 * Two-argument callback chosen by kind; it always returns Unit.INSTANCE.
 */
public final class CallbackDispatcher implements FoldOperation {
    public final int kind;
    public final Object v;

    public CallbackDispatcher(int i, Object obj) {
        this.kind = i;
        this.v = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Object obj3 = this.v;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                Map result = (Map) obj;
                String err = (String) obj2;
                // An error string wins even when a result is present; if both are null,
                // verifierUnavailable is reported.
                if (err != null) {
                    ((ResultDispatcher) obj3).onError(err, null, null);
                } else if (result != null) {
                    ((ResultDispatcher) obj3).onSuccess(result);
                } else {
                    ((ResultDispatcher) obj3).onError("verifierUnavailable", null, null);
                }
                break;
            case 1:
                String value = (String) obj;
                String errorCode = (String) obj2;
                // Success needs a value and no error. A null value with no error code reports
                // "failed".
                if (errorCode == null && value != null) {
                    ((ResultDispatcher) obj3).onSuccess(value);
                } else {
                    ((ResultDispatcher) obj3).onError(errorCode == null ? "failed" : errorCode, null, null);
                }
                break;
            default:
                ConnectionState proxyConfig = (ConnectionState) obj;
                String str = (String) obj2;
                // Either argument throws NullPointerException here if null, before showNotice
                // runs.
                proxyConfig.getClass();
                str.getClass();
                ((XashVpnService) obj3).showNotice(proxyConfig, str);
                break;
        }
        return unit;
    }
}
