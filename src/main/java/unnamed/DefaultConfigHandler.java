package unnamed;

import android.content.Context;

public final class DefaultConfigHandler implements WindowObserver {

    @Override // unnamed.WindowObserver
    public final void removeListeners(ResultConsumer consumer) {
    }

    @Override // unnamed.WindowObserver
    public final void observe(Context context, Session session, ResultConsumer consumer) {
        consumer.accept(new Result(EmptyList.INSTANCE));
    }
}
