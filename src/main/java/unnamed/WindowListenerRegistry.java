/*
 * Keeps per-activity window layout listeners and registers each activity with a SidecarCompat host
 * the first time it is watched. observe adds a listener under the shared LOCK and replays the last
 * layout when the activity is already watched. removeListeners drops a consumer's entries and
 * unregisters activities left without listeners. Consumers get an empty WindowLayoutInfo when the
 * context is not an activity or there is no host.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class WindowListenerRegistry implements WindowObserver {

  public final WindowComponent host;

  public final CopyOnWriteArrayList listeners;

  public static volatile WindowListenerRegistry instance;



  /**
   * The host may be null; then no callback is set, and observe reports an empty layout.
   */
  public WindowListenerRegistry(SidecarCompat sidecar) {
    this.listeners = new CopyOnWriteArrayList();
    host = sidecar;
    if (sidecar != null) {
      sidecar
        .setCallback(new ListenerAdapter(16,this));
    }
  }

  @Override
  public void observe(Context context, ListenerExecutor executor, WindowLayoutConsumer consumer) {
    Object handled = null;
    // Contexts that are not activities skip the lock and get an empty result, because
    // handled stays null.
    Activity activity = context instanceof Activity ? (Activity) context : null;
    EmptyList empty = EmptyList.INSTANCE;
    if (activity != null) {
      ReentrantLock lock = WindowListenerRegistry.LOCK;
      lock.lock();
      try {
        WindowComponent component = host;
        if (component == null) {
          consumer.accept(new WindowLayoutInfo(empty));
          // Returning inside try still releases the lock, and the return skips the later fallback,
          // so only one empty result is sent.
          return;
        }
        boolean watched = false;
        for (Object item : listeners) {
          if (((ActivityHandle) item).activity.equals(activity)) {
            watched = true;
            break;
          }
        }
        ActivityHandle handle = new ActivityHandle(activity, executor, consumer);
        // The new handle is appended before the search below, so when the activity is already
        // watched, the first match is an older handle.
        listeners.add(handle);
        if (watched) {
          // Another listener already watches this activity: hand over its last result
          ActivityHandle existing = null;
          for (Object item : listeners) {
            if (activity.equals(((ActivityHandle) item).activity)) {
              existing = (ActivityHandle) item;
              break;
            }
          }
          WindowLayoutInfo lastInfo = existing != null ? existing.lastInfo : null;
          // Nothing is replayed while the earlier handle has no stored layout.
          if (lastInfo != null) {
            handle.lastInfo = lastInfo;
            handle.listener.accept(lastInfo);
          }
        } else {
          SidecarCompat sidecar = (SidecarCompat) component;
          // The token stays null when the activity has no window or no attributes.
          IBinder token = null;
          Window window = activity.getWindow();
          if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs != null) {
              token = attrs.token;
            }
          }
          if (token != null) {
            sidecar.register(token, activity);
          } else {
            // No window token yet: register once the decor view is attached
            AttachListener attachListener = new AttachListener(sidecar, activity);
            activity.getWindow().getDecorView().addOnAttachStateChangeListener(attachListener);
          }
        }
      } finally {
        lock.unlock();
      }
      handled = Unit.INSTANCE;
    }
    if (handled == null) {
      consumer.accept(new WindowLayoutInfo(empty));
    }

  }

  @Override
  public void removeListeners(WindowLayoutConsumer consumer) {
    ReentrantLock lock = WindowListenerRegistry.LOCK;
    lock.lock();
    try {
      if (host == null) {
        return;
      }
      ArrayList handles = new ArrayList();
      for (Object item : listeners) {
        ActivityHandle handle = (ActivityHandle) item;
        // Handles are matched to the consumer by identity, not by equals.
        if (handle.listener == consumer) {
          handles.add(handle);
        }
      }
      // All of the consumer's handles are removed first, so the check below sees only listeners
      // that remain.
      listeners.removeAll(handles);
      for (Object item : handles) {
        Activity activity = ((ActivityHandle) item).activity;
        boolean hasListeners = false;
        for (Object other : listeners) {
          if (((ActivityHandle) other).activity.equals(activity)) {
            hasListeners = true;
            break;
          }
        }
        // Stop observing an activity only when none of its listeners remain
        if (!hasListeners && host != null) {
          ((SidecarCompat) host).unregister(activity);
        }
      }
    } finally {
      lock.unlock();
    }
  }

  public static final ReentrantLock LOCK = new ReentrantLock();

}
