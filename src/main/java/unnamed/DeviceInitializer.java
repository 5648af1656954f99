/*
 * Provides a shared single-thread executor and a main-looper Handler, and wires device calls by
 * building a ChannelWrapper on the host engine's messenger and registering a PluginCallHandler
 * built from the given context.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DeviceInitializer {
  public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

  public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

  // Registers the call handler for the "xash/device" channel.
  public static void initDevice(ProfileHost host, Context context) {
    ChannelWrapper channel = new ChannelWrapper(host.engine.messenger, "xash/device", 1);
    channel.setMethodCallHandler(new PluginCallHandler(context, 1));
  }
}
