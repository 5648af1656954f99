package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Small shared helpers. */
public final class AppUtils {
    private static final Pattern VERSION = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?");

    /** A "major.minor.patch[-description]" version, or null when the text is not one. */
    public static ApiVersion parseVersion(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        Matcher m = VERSION.matcher(text);
        if (!m.matches()) {
            return null;
        }
        return new ApiVersion(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                m.group(4) != null ? m.group(4) : "");
    }
}
