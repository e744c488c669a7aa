package pl.galsalix.zenprosmartcontrolmobile.applicationcontext;

import android.app.Application;
import android.content.Context;

/**
 * The application class named in the manifest. It keeps itself so that classes without a context
 * of their own (settings, toasts, converters) can reach one.
 */
public class ApplicationContext extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
