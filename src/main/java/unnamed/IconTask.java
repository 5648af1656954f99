/*
 * The same object runs twice. The first run, off the main thread, loads the app icon, draws it
 * into a bitmap and encodes it as PNG bytes. It then posts itself to ScanHelper.handler, and the
 * second run hands those bytes, or null, to the dispatcher.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Loads one app's icon on ScanHelper's worker and answers with it as PNG bytes, on the main
 * thread; an app that is not installed, or an icon that cannot be drawn, answers null.
 */
public final class IconTask implements Runnable {
    public final Context context;
    public final String packageName;
    public final ResultDispatcher dispatcher;
    private byte[] png;
    private boolean loaded;

    public IconTask(Context context, String packageName, ResultDispatcher dispatcher) {
        this.context = context;
        this.packageName = packageName;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        // The second run is the post back on the main thread.
        if (this.loaded) {
            this.dispatcher.onSuccess(this.png);
            return;
        }
        try {
            PackageManager pm = this.context.getPackageManager();
            Drawable icon = pm.getApplicationInfo(this.packageName, 0).loadIcon(pm);
            // Drawables with no intrinsic size report zero or less, so a 96 by 96 pixel bitmap is
            // used instead.
            int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 96;
            int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 96;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, width, height);
            icon.draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            this.png = out.toByteArray();
        } catch (Exception e) {
            this.png = null;
        }
        // This is set after the try, so a failed load is still posted back and answered with null.
        this.loaded = true;
        ScanHelper.handler.post(this);
    }
}
