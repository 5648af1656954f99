/*
 * Checks the apps channel that Dart uses to list installed apps and fetch their icons. One
 * labelled package is installed through the package manager shadow; list must include it as a
 * package and label map and must leave out shop.xash itself. icon answers PNG bytes for an
 * installed package, null for an unknown one, and a no_package error when the argument is missing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppsChannelTest {
    @Rule
    public final ChannelTestMessenger dart = new ChannelTestMessenger();

    @Test
    public void listsOtherAppsAndGivesTheirIcons() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo mail = new PackageInfo();
        mail.packageName = "org.example.mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = mail.packageName;
        mail.applicationInfo.nonLocalizedLabel = "Mail";
        shadowOf(context.getPackageManager()).installPackage(mail);

        List apps = (List) dart.call(ChannelNames.APPS, "list", null);
        assertTrue(apps.contains(Map.of("package", "org.example.mail", "label", "Mail")));
        for (Object app : apps) assertFalse("shop.xash".equals(((Map) app).get("package")));

        byte[] png = (byte[]) dart.call(ChannelNames.APPS, "icon", Map.of("package", "org.example.mail"));
        assertTrue(png.length > 0);
        // An uninstalled package is not an error: the answer is just null.
        assertNull(dart.call(ChannelNames.APPS, "icon", Map.of("package", "org.example.gone")));
        RemoteCallException missing = assertThrows(RemoteCallException.class,
                () -> dart.call(ChannelNames.APPS, "icon", Collections.emptyMap()));
        // An empty argument map throws RemoteCallException with the code no_package.
        assertEquals("no_package", missing.code);
    }
}
