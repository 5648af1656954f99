/*
 * The kind fixed at construction decides how the two arguments are read and which target type
 * receives them: kinds 0 and 1 go to a ResultDispatcher, and any other value goes to
 * XashVpnService.
 */
package unnamed;

import java.util.Map;

import shop.xash.XashVpnService;

/**
 * Two-argument callback chosen by kind; it always returns Unit.INSTANCE.
 */
public final class CallbackDispatcher implements Function2 {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                Map result = (Map) first;
                String err = (String) second;
                // An error string takes priority over any result. When both are null, the error is
                // reported as "verifierUnavailable".
                if (err != null) {
                    ((ResultDispatcher) target).onError(err, null, null);
                } else if (result != null) {
                    ((ResultDispatcher) target).onSuccess(result);
                } else {
                    ((ResultDispatcher) target).onError("verifierUnavailable", null, null);
                }
                break;
            case 1:
                String value = (String) first;
                String errorCode = (String) second;
                // Success needs both no error code and a non-null value. A null value without an
                // error code is reported as "failed".
                if (errorCode == null && value != null) {
                    ((ResultDispatcher) target).onSuccess(value);
                } else {
                    ((ResultDispatcher) target).onError(errorCode == null ? "failed" : errorCode, null, null);
                }
                break;
            default:
                ConnectionState state = (ConnectionState) first;
                String serverLabel = (String) second;
                // These getClass calls throw NullPointerException on a null state or label before
                // showNotice is reached.
                state.getClass();
                serverLabel.getClass();
                ((XashVpnService) target).showNotice(state, serverLabel);
                break;
        }
        return unit;
    }
}
