package unnamed;

public final class FilteredValue extends PermissionChecker {

    public final Object value;

    public final int kind;

    public final CoreEngine engine;

    public FilteredValue(Object obj, int i, CoreEngine engine) {
        super();
        // A zero kind is rejected
        if (i == 0) {
            throw null;
        }
        this.value = obj;
        this.kind = i;
        this.engine = engine;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final PermissionChecker validate(String str, ProtocolHandlerB handler) {
        Object obj = this.value;
        if (((Boolean) handler.handle(obj)).booleanValue()) {
            return this;
        }
        return new ReplacedValue(obj, str, this.engine, this.kind);
    }
}
