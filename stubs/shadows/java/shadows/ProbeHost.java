// Stand-in for the binder between the app and its ":probe" process under Robolectric, which runs
// every component in one process and hands a bound service's own binder to the client, so a
// Message would reach ProbeService as the same object, with the descriptor that ProbeClient closes
// once send returns. This binder does what binder IPC does across processes: while send lasts, it
// copies the message and duplicates each descriptor in it, then passes the copy to ProbeService's
// Messenger. install() creates ProbeService, gives the process a pid (the JVM's) where Robolectric
// gives 0, and lets bindService hand out this binder.
package shadows;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IMessenger;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowProcess;

import shop.xash.ProbeService;

public final class ProbeHost extends IMessenger.Stub {
    private final Messenger service;

    public ProbeHost(Messenger service) {
        this.service = service;
    }

    public static void install(Application app) {
        if (android.os.Process.myPid() == 0) ShadowProcess.setPid((int) ProcessHandle.current().pid());
        Intent intent = new Intent(app, ProbeService.class);
        ProbeService probe = Robolectric.buildService(ProbeService.class, intent).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ProbeService.class), new ProbeHost(new Messenger(probe.onBind(intent))));
    }

    @Override
    public void send(Message msg) throws RemoteException {
        Message copy = Message.obtain(msg);
        Bundle data = msg.peekData();
        if (data != null) {
            Bundle carried = new Bundle(data);
            // Only descriptors held directly as values of the data bundle are duplicated. One
            // inside a nested Bundle, inside an array, or in msg.obj reaches the service as the
            // same object, whereas binder parceling gives the receiver a new descriptor for each
            // one.
            for (String key : data.keySet()) {
                Object value = data.get(key);
                if (value instanceof ParcelFileDescriptor) {
                    try {
                        carried.putParcelable(key, ParcelFileDescriptor.dup(((ParcelFileDescriptor) value).getFileDescriptor()));
                    } catch (IOException e) {
                        throw new RemoteException(e.getMessage());
                    }
                }
            }
            copy.setData(carried);
        }
        service.send(copy);
    }
}
