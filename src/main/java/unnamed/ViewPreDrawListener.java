/*
 * Holds back drawing until the holder is ready. onPreDraw returns holder.ready, and a false return
 * cancels the current draw pass. Once the holder is ready with a pending listener set, this
 * listener unregisters itself from the view's tree observer and clears pendingListener.
 */
package unnamed;

import android.view.ViewTreeObserver;

public final class ViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  public final PreDrawHolder holder;

  public final HostView view;

  public ViewPreDrawListener(PreDrawHolder holder, HostView view) {
    this.holder = holder;
    this.view = view;
  }

  @Override
  public boolean onPreDraw() {
    if (holder.ready && holder.pendingListener != null) {
      view.getViewTreeObserver().removeOnPreDrawListener(this);
      holder.pendingListener = null;
    }
    return holder.ready;
  }
}
