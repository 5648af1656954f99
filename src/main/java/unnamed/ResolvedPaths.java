package unnamed;

import java.io.File;
import java.util.Set;

/**
 * Error codes, target kinds and path validation for geo assets.
 */
public abstract class ResolvedPaths {
    public static final Set errorCodes = SetHelpers.setOf(new String[]{"badRequest", "geo:badFile", "geo:storage", "geo:tooLarge", "panic"});
    public static final Set geoKinds = SetHelpers.setOf(new String[]{"site", "ip"});

    /**
     * Returns the canonical file for an absolute path that lies directly inside
     * {@code dir} and has a non-empty name; otherwise null.
     */
    public static final File resolveChild(File dir, String path) {
        try {
            File requested = new File(path);
            // Relative paths are rejected; only absolute paths are resolved.
            if (requested.isAbsolute()) {
                // Canonicalizing removes ".." and follows links, so the parent check sees the real
                // location.
                File canonicalFile = requested.getCanonicalFile();
                // The parent must match exactly, so files in subdirectories fail, and dir must
                // itself be canonical to match.
                if (CollectionUtils.areEqual(canonicalFile.getParentFile(), dir)) {
                    if (canonicalFile.getName().length() > 0) {
                        return canonicalFile;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
