package unnamed;

import android.view.WindowInsetsController;

public abstract class SystemBarStyle {
    public static void setLightStatusBars(WindowInsetsController wic) {
        // The second argument is the mask, so only bit 8 changes and other appearance bits stay.
        wic.setSystemBarsAppearance(8, 8);
    }

    public static void setDarkStatusBars(WindowInsetsController wic) {
        wic.setSystemBarsAppearance(0, 8);
    }

    public static void setLightNavBars(WindowInsetsController wic) {
        // Same as above, but bit 16 is changed.
        wic.setSystemBarsAppearance(16, 16);
    }

    public static void setDarkNavBars(WindowInsetsController wic) {
        wic.setSystemBarsAppearance(0, 16);
    }
}
