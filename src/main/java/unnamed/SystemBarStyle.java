package unnamed;

import android.view.WindowInsetsController;

public abstract class SystemBarStyle {
    public static void setLightStatusBars(WindowInsetsController wic) {
        // The second argument is the mask, so only the light status bars bit changes and other
        // appearance bits stay.
        wic.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void setDarkStatusBars(WindowInsetsController wic) {
        wic.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void setLightNavBars(WindowInsetsController wic) {
        // Same as above, but the light navigation bars bit is changed.
        wic.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void setDarkNavBars(WindowInsetsController wic) {
        wic.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
