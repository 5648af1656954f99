package unnamed;

import java.math.BigInteger;

/** A window extension API version, major.minor.patch (androidx.window Version). */
public final class ApiVersion {
    /** No version known. */
    public static final ApiVersion BASE = new ApiVersion(0, 0, 0, "");
    /** The first sidecar version that reports window layout. */
    public static final ApiVersion MIN = new ApiVersion(0, 1, 0, "");

    /** The three parts as one comparable number. */
    public final LazyValue bigInteger;

    public ApiVersion(int major, int minor, int patch, String description) {
        this.bigInteger = new LazyValue(() -> BigInteger.valueOf(major).shiftLeft(32).or(BigInteger.valueOf(minor))
                .shiftLeft(32).or(BigInteger.valueOf(patch)));
    }
}
