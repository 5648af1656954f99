/*
 * Singleton context element that is its own key, so getKey returns this. get and minusKey go
 * through CollectionUtils, and plus folds another context onto it with a ContextCombiner.
 */
package unnamed;

public final class ObjectContext implements ContextElement, ContextKey {
  public static final ObjectContext INSTANCE = new ObjectContext();

  @Override
  public final ContextElement get(ContextKey contextKey) {
    return CollectionUtils.getElement(this,contextKey);
  }

  @Override
  public final CoroutineContext minusKey(ContextKey contextKey) {
    return CollectionUtils.minusElementKey(this,contextKey);
  }

  @Override
  public final CoroutineContext plus(CoroutineContext coroutineContext) {
    coroutineContext.getClass();
    // The empty context leaves this element unchanged, so the fold is skipped.
    if(coroutineContext == EmptyContext.INSTANCE) {
      return this;
    }
    return (CoroutineContext) coroutineContext.fold(this, new ContextCombiner(1));
  }

  @Override
  public final Object fold(Object x, Function2 foldOperation) {
    return foldOperation.invoke(x,this);
  }

  @Override
  public final ContextKey getKey() {
    return this;
  }


}
