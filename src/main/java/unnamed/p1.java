package unnamed;

import android.content.Context;
import android.view.View;

/** A view whose background q1 tints (appcompat's tintable widgets). */
public class p1 extends View {
    public p1(Context context) {
        super(context);
    }
}
