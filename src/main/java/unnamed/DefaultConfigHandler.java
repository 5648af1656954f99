package unnamed;

import android.content.Context;

public final class DefaultConfigHandler implements WindowObserver {

    @Override // unnamed.WindowObserver
    public final void unregister(ResultConsumer consumer) {
    }

    @Override // unnamed.WindowObserver
    public final void register(Context context, Session session, ResultConsumer consumer) {
        consumer.accept(new Result(EmptyItemList.INSTANCE));
    }
}
