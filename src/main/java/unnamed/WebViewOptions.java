/*
 * Immutable set of web view settings, two flags and a header map, compared, hashed and printed by
 * value.
 */
package unnamed;

import java.util.Map;

public final class WebViewOptions {
    public final boolean enableJavaScript;
    public final boolean enableDomStorage;
    public final Map headers;

    public WebViewOptions(boolean enableJavaScript, boolean enableDomStorage, Map headers) {
        this.enableJavaScript = enableJavaScript;
        this.enableDomStorage = enableDomStorage;
        this.headers = headers;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // An exact class match is required, so any object of another class compares unequal even
        // before the identity check.
        if (!obj.getClass().equals(WebViewOptions.class)) {
            return false;
        }

        if (this == obj) {
            return true;
        }
        WebViewOptions that = (WebViewOptions) obj;

        // All three fields must match through ObjectIds.equal, the header map included.
        return ObjectIds.equal(this.enableJavaScript, that.enableJavaScript) && ObjectIds.equal(this.enableDomStorage, that.enableDomStorage) && ObjectIds.equal(this.headers, that.headers);
    }

    @Override
    public final int hashCode() {
        // The hash starts from the class hash and folds in each field with the factor 31, in the
        // same order that equals compares them.
        return (((WebViewOptions.class.hashCode() * 31 + ObjectIds.hash(enableJavaScript)) * 31 + ObjectIds.hash(enableDomStorage)) * 31) + ObjectIds.hash(headers);
    }

    @Override
    public final String toString() {
        return "WebViewOptions(enableJavaScript=" + enableJavaScript + ", enableDomStorage=" + enableDomStorage + ", headers=" + headers + ")";
    }
}
