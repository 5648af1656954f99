/*
 * Holds a method name and its arguments, plus a channel field and a big-text field used by the
 * other roles of this class. Only the four-argument constructor stores anything, and the kind and
 * flag arguments are always ignored.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * One method call on a channel: the method name and its arguments. The same class is also the
 * component ChannelDispatcher.createHandler makes for kind 8.
 */
public class MethodCall implements ChannelComponent {
    public String method;
    public Object arguments;
    /** The channel whose codec encodes the replies, for the incoming-call dispatcher. */
    public ChannelWrapper channel;

    /** Kind 20: a notification's big-text style (NotificationBuilder.setStyle); bigText is its text. */
    public CharSequence bigText;

    public MethodCall(Context context, ComponentConfig config) {
    }

    public MethodCall(int kind, boolean flag) {
    }

    public MethodCall(String method, Object arguments, int kind, boolean flag) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument when the arguments are a map, else null. */
    public Object argument(String key) {
        // Returns null in three cases that callers cannot tell apart: the key is absent, it maps
        // to null, or the arguments are not a map.
        return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
    }
}
