/*
 * Converts dip values to pixels and classifies the screen by its height, using the
 * application-wide context.
 */
package pl.galsalix.zenprosmartcontrolmobile.converters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationContext;

public class Converters {
    /**
     * Multiplies the value by the display density; for example, 10 dip at density 2.0 gives 20 px.
     */
    public static float convertDipToPx(float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, ApplicationContext.getContext().getResources()
                        .getDisplayMetrics());
    }

    @SuppressWarnings("deprecation")
    public static boolean isScreenXLarge() {
        WindowManager wm = (WindowManager) ApplicationContext.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The height is in pixels, so a display exactly 960 pixels tall counts as extra large.
        if (display.getHeight() >= 960)
            return true;
        else
            return false;
    }
}
