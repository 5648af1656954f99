/*
 * Stands in for a value that failed validation. getValue reports the failure according to kind and
 * never hands back the stored value. validate keeps returning this same object, so one failure
 * survives a whole chain of later checks.
 */
package unnamed;

import android.util.Log;

/**
 * A value that failed its check (androidx.window FailedSpecification). kind is the verification
 * mode: 1 strict (getValue throws), 2 log (getValue logs and gives null), 3 quiet (null).
 */
public final class ReplacedValue extends PermissionChecker {
    public final Object value;
    public final String message;
    public final int kind;

    public ReplacedValue(Object value, String message, CoreEngine logger, int kind) {
        this.value = value;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public Object getValue() {
        // The text is built before kind is tested, so the thrown and the logged text are the same,
        // e.g. "too small value: 3".
        String text = this.message + " value: " + this.value;
        if (this.kind == 1) {
            throw new IllegalStateException(text);
        }
        if (this.kind == 2) {
            Log.d("ReplacedValue", text);
        }
        // Every kind other than 1 ends here with null, including any value outside 1 to 3.
        return null;
    }

    @Override
    public PermissionChecker validate(String message, Function1 condition) {
        return this;
    }
}
