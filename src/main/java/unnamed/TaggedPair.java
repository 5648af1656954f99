package unnamed;

/** A method call as the codec sees it: first is the method name, second the arguments. */
public class TaggedPair extends MethodCall {
    public final Object first;
    public final Object second;

    public TaggedPair(String method, Object arguments, int kind, boolean flag) {
        super(method, arguments, kind, flag);
        this.first = method;
        this.second = arguments;
    }
}
