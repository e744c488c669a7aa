package pl.galsalix.zenprosmartcontrolmobile.services.toastservice;

import android.widget.Toast;

import pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationContext;

/**
 * Shows toasts with the application context, so they may be shown after an activity has finished.
 */
public class ToastService {

    public static void showToast(int stringResId, int duration) {
        Toast.makeText(ApplicationContext.getContext(), stringResId, duration).show();
    }
}
