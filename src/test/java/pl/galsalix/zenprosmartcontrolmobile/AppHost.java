package pl.galsalix.zenprosmartcontrolmobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.zenprosmartcontrolmobile.services.config.ConfigService;
import pl.galsalix.zenprosmartcontrolmobile.services.datasourceservice.DataSourceService;
import pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.SettingsService;

/**
 * The Android host's part in a run: a fresh app process, the phone's Wi-Fi, the app's services
 * created and bound as Android does, and waiting on the paused main looper.
 */
public final class AppHost {
    /** The loopback /24 of a run; runs side by side on one machine each take their own. */
    public static final String NETWORK = System.getProperty("loopback.network", "127.0.0");
    public static final String PHONE_IP = NETWORK + ".2";
    public static final String CENTRAL_IP = NETWORK + ".5";

    private static ServiceController<CommunicationService> communication;
    private static ServiceController<DataSourceService> dataSource;
    private static final List<ActivityController<?>> activities = new ArrayList<>();

    private AppHost() {
    }

    /** Static state kept in the app's process (its own and the support library's) starts anew. */
    public static void freshProcess() throws Exception {
        Class<?> cacheClass = Class.forName(SettingsService.class.getPackage().getName() + ".SettingsCache");
        Constructor<?> constructor = cacheClass.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        Field settings = SettingsService.class.getDeclaredField("appSettings");
        settings.setAccessible(true);
        settings.set(null, constructor.newInstance(new Object[8]));
        Field config = ConfigService.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        for (String flag : new String[] {"isRemoteModeActive", "isRadioMultisystemDevice", "dataReceived"}) {
            Field field = ApplicationConfig.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(null, false);
        }
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        activities.clear();
        // Spinners select as on Android: the listener hears of a changed position at the next
        // layout. Robolectric's default calls it inside every setSelection, so a listener that
        // selects the same position again never returns.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        setPhoneWifi(PHONE_IP);
    }

    private static void setPhoneWifi(String ipAddress) throws Exception {
        WifiManager wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        ReflectionHelpers.callInstanceMethod(info, "setInetAddress",
                ClassParameter.from(InetAddress.class, InetAddress.getByName(ipAddress)));
        shadowOf(wifiManager).setConnectionInfo(info);
        wifiManager.setWifiEnabled(true);
    }

    /** Creates the services and registers their binders, CommunicationService first. */
    public static void startServices() {
        Intent communicationIntent = new Intent(app(), CommunicationService.class);
        communication = Robolectric.buildService(CommunicationService.class, communicationIntent).create();
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(communicationIntent,
                new ComponentName(app(), CommunicationService.class), communication.get().onBind(communicationIntent));
        Intent dataSourceIntent = new Intent(app(), DataSourceService.class);
        dataSource = Robolectric.buildService(DataSourceService.class, dataSourceIntent).create();
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(dataSourceIntent,
                new ComponentName(app(), DataSourceService.class), dataSource.get().onBind(dataSourceIntent));
        idle();
    }

    /** Destroys the services, as Android does once their last client has unbound. */
    public static void stopServices() {
        if (dataSource != null) {
            dataSource.destroy();
            communication.destroy();
            dataSource = null;
            communication = null;
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is queued on the main looper; activities that finished are then destroyed. */
    public static void idle() {
        idleFor(0);
    }

    /** As idle(), with the main looper's clock moved on by the given time first. */
    private static void idleFor(long millis) {
        trackFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        for (ActivityController<?> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                activities.remove(controller);
                controller.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * Robolectric's Activity.getCurrentFocus() answers what is set on its shadow; Android answers
     * the view that has the focus in the activity's window.
     */
    private static void trackFocus() {
        for (ActivityController<?> controller : activities) {
            Activity activity = controller.get();
            shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        }
    }

    /**
     * Idles the main looper until the condition holds, for at most 15 seconds; its clock runs
     * with the real one meanwhile.
     */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idleFor(20);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(app(), activityClass));
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        activities.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + intent.getComponent().getClassName() + " instead of " + expected.getName());
        }
        return launch(expected, intent);
    }

    /**
     * Hands the result that the started activity finished with to the activity that started it
     * for a result, as Android does once the started one has gone.
     */
    public static void returnResult(Activity caller, Activity started) {
        assertTrue(started.getClass().getSimpleName() + " has not finished", started.isFinishing());
        idle();
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle();
    }

    /** The texts of the shown text views, in the order of the view tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file (real pixels under the native graphics mode). */
    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
