/*
 * Exposes one shared three-argument function, checked and assigned once when the class is first
 * loaded.
 */
package unnamed;

public abstract class SelectKt {
  public static final Function3 DEFAULT;

  static {
    DummyProcessResultFunction handler = DummyProcessResultFunction.INSTANCE;
    // The shared function must take three arguments before DEFAULT is set.
    FunctionArity.checkArity(3, handler);
    DEFAULT = handler;
  }
}
