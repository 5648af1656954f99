// Stand-in for the system's VPN manager behind android.net.VpnService.Builder (Robolectric serves no
// tun device): a Robolectric shadow, named in src/test/resources/robolectric.properties.
// establish() hands out a descriptor of a fresh file as the tun interface and keeps the builder's
// finished config; an application is known when the package manager knows it. Address strings are
// parsed with java.net (libcore's InetAddress.parseNumericAddress is not on the JVM).
package shadows;

import android.content.Context;
import android.net.LinkAddress;
import android.net.RouteInfo;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.android.internal.net.VpnConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(VpnService.Builder.class)
public class VpnBuilderShadow {
    /** The config of the last established interface. */
    public static VpnConfig established;
    /** How many interfaces were established. */
    public static int count;

    @RealObject private VpnService.Builder real;

    @Resetter
    public static void reset() {
        established = null;
        count = 0;
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) throws Exception {
        // InetAddress.getByName also resolves host names, where the platform's string overloads
        // take only numeric addresses and throw IllegalArgumentException for any other string.
        return real.addAddress(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) throws Exception {
        return real.addRoute(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) throws Exception {
        return real.addDnsServer(InetAddress.getByName(address));
    }

    @Implementation
    protected void verifyApp(String packageName) throws Exception {
        ((Context) field("this$0")).getPackageManager().getApplicationInfo(packageName, 0);
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected ParcelFileDescriptor establish() throws Exception {
        // No check is made here, so an interface is always handed out, where the platform's
        // establish returns null for an app that is not prepared; the descriptor is a temporary
        // file, not a tun device.
        VpnConfig config = (VpnConfig) field("mConfig");
        config.addresses = new ArrayList<>((List<LinkAddress>) field("mAddresses"));
        config.routes = new ArrayList<>((List<RouteInfo>) field("mRoutes"));
        established = config;
        count++;
        File tun = File.createTempFile("tun", null);
        tun.deleteOnExit();
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    private Object field(String name) throws Exception {
        Field f = VpnService.Builder.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(real);
    }
}
