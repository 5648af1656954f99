package unnamed;

/** A method call as the codec sees it. */
public class TaggedPair extends MethodCall {
    public TaggedPair(String method, Object arguments, int kind, boolean flag) {
        super(method, arguments, kind, flag);
    }
}
