package unnamed;

public final class Failure {
    public final String kind;
    public final String detail;
    public final int code;

    /**
     * The constructor takes code first, then kind and detail.
     */
    public Failure(int i, String str, String str2) {
        this.kind = str;
        this.detail = str2;
        this.code = i;
    }
}
