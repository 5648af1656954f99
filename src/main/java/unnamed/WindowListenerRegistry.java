package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps one handle per listener and activity. The window component is registered on an activity's
 * first listener and unregistered after its last one is removed.
 */
public final class WindowListenerRegistry implements WindowObserver {

  public final WindowComponent host;

  public final CopyOnWriteArrayList listeners;

  public static volatile WindowListenerRegistry instance;



  /**
   * With a null callback, host stays null. observe then reports an empty result at once, and
   * removeListeners does nothing.
   */
  public WindowListenerRegistry(SidecarCompat interface_windowcall_back) {
    this.listeners = new CopyOnWriteArrayList();
    host = interface_windowcall_back;
    if (interface_windowcall_back != null) {
      interface_windowcall_back
        .setCallback(new ListenerAdapter(16,this));
    }
  }

  @Override
  public void observe(Context context, ListenerExecutor session, WindowLayoutConsumer interface_value_change_listener) {
    Object attach_listener = null;
    // Contexts that are not activities skip the lock and get an empty result, because
    // attach_listener stays null.
    Activity activity = context instanceof Activity ? (Activity) context : null;
    EmptyList empty = EmptyList.INSTANCE;
    if (activity != null) {
      ReentrantLock lock = WindowListenerRegistry.LOCK;
      lock.lock();
      try {
        WindowComponent component = host;
        if (component == null) {
          interface_value_change_listener.accept(new WindowLayoutInfo(empty));
          return;
        }
        CopyOnWriteArrayList presentation = listeners;
        boolean flag = false;
        // This check runs before the new handle is added, so it only sees earlier listeners.
        for (Object item : presentation) {
          if (((ActivityHandle) item).activity.equals(activity)) {
            flag = true;
            break;
          }
        }
        ActivityHandle data_list_item = new ActivityHandle(activity, session, interface_value_change_listener);
        presentation.add(data_list_item);
        if (flag) {
          // Another listener already watches this activity: hand over its last result
          ActivityHandle existing = null;
          // New handles are appended, so the first match is an earlier listener, never the one
          // just added.
          for (Object item : presentation) {
            if (activity.equals(((ActivityHandle) item).activity)) {
              existing = (ActivityHandle) item;
              break;
            }
          }
          WindowLayoutInfo someresult = existing != null ? existing.pendingTask : null;
          if (someresult != null) {
            data_list_item.pendingTask = someresult;
            data_list_item.listener.accept(someresult);
          }
        } else {
          SidecarCompat attachsrc = (SidecarCompat) component;
          IBinder token = null;
          Window window = activity.getWindow();
          if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs != null) {
              token = attrs.token;
            }
          }
          // A null token means the window is not attached yet, so registration is deferred.
          if (token != null) {
            attachsrc.register(token, activity);
          } else {
            // No window token yet: register once the decor view is attached
            AttachListener attach_listener_outer = new AttachListener(attachsrc, activity);
            activity.getWindow().getDecorView().addOnAttachStateChangeListener(attach_listener_outer);
          }
        }
      } finally {
        lock.unlock();
      }
      attach_listener = Unit.INSTANCE;
    }
    if (attach_listener == null) {
      interface_value_change_listener.accept(new WindowLayoutInfo(empty));
    }

  }

  @Override
  public void removeListeners(WindowLayoutConsumer interface_value_change_listener) {
    ReentrantLock lock = WindowListenerRegistry.LOCK;
    lock.lock();
    try {
      if (host == null) {
        return;
      }
      ArrayList handles = new ArrayList();
      for (Object item : listeners) {
        ActivityHandle handle = (ActivityHandle) item;
        if (handle.listener == interface_value_change_listener) {
          handles.add(handle);
        }
      }
      // Handles are matched by identity. Removing them first means the check below sees only the
      // listeners that remain.
      listeners.removeAll(handles);
      for (Object item : handles) {
        Activity activity = ((ActivityHandle) item).activity;
        boolean has_listeners = false;
        for (Object other : listeners) {
          if (((ActivityHandle) other).activity.equals(activity)) {
            has_listeners = true;
            break;
          }
        }
        // Stop observing an activity only when none of its listeners remain
        if (!has_listeners && host != null) {
          ((SidecarCompat) host).unregister(activity);
        }
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Static, so every instance shares this one lock.
   */
  public static final ReentrantLock LOCK = new ReentrantLock();

}
