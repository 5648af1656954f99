/*
 * Holds a value with a kind and an engine, and checks it with a caller-supplied predicate:
 * validate returns this instance when the predicate accepts the value, or else a ReplacedValue
 * that carries the message, engine and kind.
 */
package unnamed;

public final class FilteredValue extends PermissionChecker {

    public final Object value;

    public final int kind;

    public final CoreEngine engine;

    public FilteredValue(Object value, int kind, CoreEngine engine) {
        super();
        // A zero kind is rejected
        if (kind == 0) {
            throw null;
        }
        this.value = value;
        this.kind = kind;
        this.engine = engine;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final PermissionChecker validate(String message, Function1 handler) {
        // The handler must return a Boolean; any other result fails the cast.
        if (((Boolean) handler.handle(this.value)).booleanValue()) {
            return this;
        }
        return new ReplacedValue(this.value, message, this.engine, this.kind);
    }
}
