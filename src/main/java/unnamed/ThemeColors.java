/*
 * Resolves theme color attributes into color ints and color state lists. It also derives a
 * disabled color, either from a stateful list's disabled entry or by scaling the base color's
 * alpha with the theme's disabledAlpha. The state arrays are shared constants, and a per-thread
 * TypedValue is reused across calls.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

public abstract class ThemeColors {
    public static final ThreadLocal typedValueCache = new ThreadLocal();
    /**
     * A negated attribute id matches views whose state is not enabled.
     */
    public static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    public static final int[] STATE_FOCUSED = {android.R.attr.state_focused};
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    public static final int[] EMPTY_STATE = new int[0];
    /**
     * Reused by both resolvers as a one-element attribute array, so no new array is allocated per
     * call.
     */
    public static final int[] tempAttrs = new int[1];

    public static int getDisabledColor(Context context, int attrId) {
        ColorStateList csl = resolveColorStateList(context, attrId);
        // A stateful list supplies its own disabled color, falling back to its default color when
        // no entry matches.
        if (csl != null && csl.isStateful()) {
            return csl.getColorForState(STATE_DISABLED, csl.getDefaultColor());
        }
        // Each thread lazily creates its own TypedValue and keeps it for later calls.
        TypedValue outValue = (TypedValue) typedValueCache.get();
        if (outValue == null) {
            outValue = new TypedValue();
            typedValueCache.set(outValue);
        }

        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, outValue, true);
        float disabledAlpha = outValue.getFloat();

        int color = resolveColorInt(context, attrId);
        // For example, alpha 255 with disabledAlpha 0.5 gives round(127.5) = 128.
        int alpha = Math.round(Color.alpha(color) * disabledAlpha);

        // The result only leaves 0..255 when disabledAlpha lies outside 0..1.
        if (alpha < 0 || alpha > 255) {
            ChannelDispatcher.throwIllegalArgumentMessage("alpha must be between 0 and 255.");
        }
        // Keeps the RGB bits and replaces the alpha bits; for example, 0xFF336699 with alpha 128
        // becomes 0x80336699.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    public static int resolveColorInt(Context context, int attrId) {
        int[] attrs = tempAttrs;
        attrs[0] = attrId;
        TypedArray ta = context.obtainStyledAttributes(null, attrs);
        try {
            // Returns 0 when the attribute is not set.
            return ta.getColor(0, 0);
        } finally {
            // Recycling in finally releases the array even when reading it throws.
            ta.recycle();
        }
    }

    public static ColorStateList resolveColorStateList(Context context, int attrId) {
        int[] attrs = tempAttrs;
        attrs[0] = attrId;
        TypedArray ta = context.obtainStyledAttributes(null, attrs);
        try {
            if (ta.hasValue(0)) {
                int colorId = ta.getResourceId(0, 0);
                // A non-zero resource id is loaded through the context so that selector resources
                // resolve as a full list; otherwise the typed array's own value is used.
                if (colorId != 0) {
                    ColorStateList csl = context.getColorStateList(colorId);
                    if (csl != null) {
                        return csl;
                    }
                }
            }
            // May return null when the attribute holds no color.
            return ta.getColorStateList(0);
        } finally {
            ta.recycle();
        }
    }
}
