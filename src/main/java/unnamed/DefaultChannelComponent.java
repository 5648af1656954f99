/*
 * A channel component built from a context and a config; it keeps no state of its own.
 */
package unnamed;

import android.content.Context;

/** The component ChannelDispatcher.createHandler makes for kinds other than 8. */
public final class DefaultChannelComponent implements ChannelComponent {

    public DefaultChannelComponent(Context context, ComponentConfig config) {
    }
}
