/*
 * Compiles a regular expression once and keeps the Pattern, whose toString returns the source
 * expression.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class SerializablePattern implements Serializable {
  public final Pattern pattern;

  public SerializablePattern(String pattern) {
    // Invalid syntax throws PatternSyntaxException from Pattern.compile.
    this.pattern = Pattern.compile(pattern);
  }

  public String toString() {
    return pattern.toString();
  }
}
