/*
 * Publishes the binding's state for ProbeClient. Connect, disconnect and null-binding events
 * change the shared messenger and ready flag under bindLock. Events that a waiting request must
 * hear are then offered to replyQueue after the lock is released.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * ProbeClient's binding to ProbeService: it hands the service's Messenger to the waiting request
 * through ProbeClient.replyQueue (true), or ends the wait (false) when the binding brings none.
 */
public final class ProbeServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (ProbeClient.bindLock) {
            ProbeClient.probeMessenger = new Messenger(service);
            ProbeClient.probeReady = true;
        }
        // The offer comes after the lock is released, so a waiter woken by true finds the
        // messenger already set.
        ProbeClient.replyQueue.offer(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // A disconnect only clears the shared state and wakes no waiter.
        synchronized (ProbeClient.bindLock) {
            ProbeClient.probeMessenger = null;
            ProbeClient.probeReady = false;
        }
    }

    @Override
    public void onNullBinding(ComponentName name) {
        synchronized (ProbeClient.bindLock) {
            // probeReady is set, but probeMessenger is left as it was.
            ProbeClient.probeReady = true;
        }
        ProbeClient.replyQueue.offer(false);
    }

    @Override
    public void onBindingDied(ComponentName name) {
        // A dead binding wakes a waiter with false and leaves the shared state as it was.
        ProbeClient.replyQueue.offer(false);
    }
}
