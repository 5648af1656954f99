// Stand-in for the system side of services under the start: Robolectric only records the service
// intents an app starts, so each one is delivered to its service as Android does (one instance per
// service class; a service that stopped itself is destroyed). With -Dxash.vpn=granted the device is
// ready for the VPN: its default network is online (validated), and its user has allowed the app's
// notifications and approved it as VPN before.
package shop.xash;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

public final class ServiceHost {
    private static final Map<String, ServiceController<? extends Service>> live = new HashMap<>();
    private static int startId;

    private ServiceHost() {
    }

    public static void install(Application app) {
        live.clear();
        if ("granted".equals(System.getProperty("xash.vpn"))) {
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            ShadowVpnService.setPrepareResult(null);
            SystemSide.network("online");
        }
    }

    /** The running service of that class, or null. */
    public static Service running(String name) {
        ServiceController<? extends Service> service = live.get(name);
        return service == null ? null : service.get();
    }

    /** Delivers the started service intents, then destroys the services that stopped themselves. */
    public static void deliver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = live.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("no service " + name, e);
                }
                live.put(name, service);
            }
            // The start id counts across all services and is never reset, and the flags are always
            // 0, where Android numbers each service's starts from 1 on its own.
            service.withIntent(intent).startCommand(0, ++startId);
        }
        for (Iterator<ServiceController<? extends Service>> it = live.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                it.remove();
            }
        }
    }
}
