package unnamed;

import android.content.Context;

/** The component ChannelDispatcher.createHandler makes for kinds other than 8. */
public final class DefaultChannelComponent implements ChannelComponent {
    public final Context context;
    public final ComponentConfig config;

    public DefaultChannelComponent(Context context, ComponentConfig config) {
        this.context = context;
        this.config = config;
    }
}
