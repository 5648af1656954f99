/*
 * Holds only the shared pattern, which finds a code such as INSTALL_FAILED_INVALID_APK inside
 * longer status text.
 */
package unnamed;

/** The installer's error code (such as INSTALL_FAILED_VERSION_DOWNGRADE) in its status message. */
public abstract class UpdateErrors {
  public static final SerializablePattern codeRegex = new SerializablePattern("INSTALL_[A-Z0-9_]+");
}
