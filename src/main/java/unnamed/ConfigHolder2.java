package unnamed;

public abstract class ConfigHolder2 {
  public static final Function3 DEFAULT;

  static {
    DefaultProtocolHandler handler = DefaultProtocolHandler.INSTANCE;
    // The shared handler is configured during class initialization, before DEFAULT is set.
    FunctionArity.checkArity(3, handler);
    DEFAULT = handler;
  }
}
