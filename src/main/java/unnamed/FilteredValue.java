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
    public final PermissionChecker validate(String message, ProtocolHandlerB handler) {
        Object obj = this.value;
        if (((Boolean) handler.handle(obj)).booleanValue()) {
            return this;
        }
        return new ReplacedValue(obj, message, this.engine, this.kind);
    }
}
