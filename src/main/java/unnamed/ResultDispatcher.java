/*
 * Delivers a method call's outcome in one of three ways chosen by kind, and what handler and
 * target hold depends on that kind. With kind 0, handler is an Android Handler and each outcome is
 * posted as a task on that handler's thread; the one-argument constructor builds this form on the
 * main looper around another dispatcher. With kind 1, handler is a MethodCall whose channel codec
 * encodes the outcome, and the result is replied to the ReplySink held in target. Any other kind
 * ignores a cancel, logs an error, and on success stores target's bytes into handler's
 * restorationData.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Objects;

public final class ResultDispatcher implements MethodResult {
    public final int kind;
    public final Object handler;
    public final Object target;

    public ResultDispatcher(int kind, Object handler, Object target) {
        this.kind = kind;
        this.handler = handler;
        this.target = target;
    }

    public ResultDispatcher(ResultDispatcher mainThreadResult) {
        this.kind = 0;
        this.handler = new Handler(Looper.getMainLooper());
        this.target = mainThreadResult;
    }

    private void release() {
    }

    @Override // unnamed.MethodResult
    public final void onCancel() {
        switch (kind) {
            case 0:
                Handler handler = (Handler) this.handler;
                ResultDispatcher dispatcher = (ResultDispatcher) target;
                Objects.requireNonNull(dispatcher);
                handler.post(new IndexedTask(5, dispatcher));
                return;
            case 1:
                ((ReplySink) target).reply(null);
                return;
            default:
                return;
        }
    }

    @Override // unnamed.MethodResult
    public final void onError(String errorCode, String errorMessage, Object errorDetails) {
        switch (kind) {
            case 0:
                ((Handler) handler).post(new ChannelTask(this, errorCode, errorMessage, errorDetails, 1));
                return;
            case 1:
                ((ReplySink) this.target).reply(((MethodCall) handler).channel.codec.encodeError(errorCode, errorMessage, errorDetails));
                return;
            default:
                Log.e("RestorationChannel", "Error " + errorCode + " while sending restoration data to framework: " + errorMessage);
                return;
        }
    }

    @Override // unnamed.MethodResult
    public final void onSuccess(Object result) {
        switch (kind) {
            case 0:
                ((Handler) handler).post(new DispatchTask(4, this, result));
                return;
            case 1:
                ((ReplySink) target).reply(((MethodCall) handler).channel.codec.encode(result));
                return;
            default:
                ((RestorationStore) handler).restorationData = (byte[]) target;
                return;
        }
    }
}
