/*
 * Base for a coroutine context element that is also a one-element context under the key given at
 * construction. Lookup and removal go through CollectionUtils helpers, and plus folds the other
 * context onto this element.
 */
package unnamed;

public abstract class AbstractContextElement implements ContextElement {
  public final ContextKey key;

  public AbstractContextElement(final ContextKey contextKey) {
    this.key = contextKey;
  }

  @Override
  public CoroutineContext minusKey(ContextKey contextKey) {
    return CollectionUtils.minusElementKey(this,contextKey);
  }

  @Override
  public final Object fold(final Object initial, final Function2 foldOperation) {
    return foldOperation.invoke(initial,this);
  }

  @Override
  public final CoroutineContext plus(final CoroutineContext coroutineContext) {
    coroutineContext.getClass();
    // Adding the empty context changes nothing, so this element is returned without a fold.
    if (coroutineContext == EmptyContext.INSTANCE) {
      return this;
    }
    return (CoroutineContext) coroutineContext.fold(this, new ContextCombiner(1));
  }

  @Override
  public ContextElement get(final ContextKey contextKey) {
    return CollectionUtils.getElement(this,contextKey);
  }

  @Override
  public final ContextKey getKey() {
    return this.key;
  }
}
