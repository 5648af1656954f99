package unnamed;

/**
 * Immutable record of a failure with a numeric code and kind and detail strings; the constructor
 * takes the code first.
 */
public final class Failure {
    public final String kind;
    public final String detail;
    public final int code;

    public Failure(int code, String kind, String detail) {
        this.kind = kind;
        this.detail = detail;
        this.code = code;
    }
}
