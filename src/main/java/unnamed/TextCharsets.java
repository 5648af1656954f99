/*
 * One shared Charset constant: the StandardCharsets UTF-8 instance itself.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset of the probe frames' texts. */
public final class TextCharsets {
    public static final Charset utf8 = StandardCharsets.UTF_8;
}
