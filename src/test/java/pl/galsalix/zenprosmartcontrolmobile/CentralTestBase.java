package pl.galsalix.zenprosmartcontrolmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import centralstub.CentralState;
import centralstub.CentralStub;
import centralstub.SampleCentral;
import pl.galsalix.zenprosmartcontrolmobile.activities.AdvancedConfigActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.MainActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.SelectDevicesActivity;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.SettingsService;

/**
 * A run against the central's stand-in on a loopback address, with the app as a fresh process
 * and its services created and bound as Android does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CentralTestBase {
    public static final String PASSWORD = "secret";

    protected CentralState central;
    protected CentralStub centralStub;

    @Before
    public void startCentral() throws Exception {
        central = SampleCentral.create(PASSWORD);
        centralStub = new CentralStub(AppHost.CENTRAL_IP, central);
        centralStub.start();
        AppHost.freshProcess();
        AppHost.startServices();
    }

    @After
    public void stopCentral() {
        AppHost.stopServices();
        centralStub.stop();
    }

    /** The main screen of an app that has connected before, with its devices page filled. */
    protected MainActivity openMainScreen() {
        SettingsService.set(SettingsService.Key.IP_ADDRESS, AppHost.CENTRAL_IP);
        SettingsService.set(SettingsService.Key.PASSWORD, PASSWORD);
        SettingsService.generateAndroidMacIfNecessary();
        AppHost.stopServices();
        AppHost.startServices();
        MainActivity main = AppHost.launch(MainActivity.class);
        AppHost.idleUntil("the devices page", () -> shows(main, "Ground floor"));
        return main;
    }

    /** A tap on the given row of the main screen's settings page; gives the screen it opens. */
    protected static <T extends Activity> T openFromSettings(MainActivity main, int rowId, Class<T> screen) {
        main.findViewById(R.id.main_activity_settings_selected_textview).performClick();
        AppHost.idle();
        main.findViewById(rowId).performClick();
        return AppHost.next(main, screen);
    }

    /** The advanced screen from the settings page, once the central's remote access state is shown. */
    protected static AdvancedConfigActivity advancedScreen(MainActivity main) {
        AdvancedConfigActivity advanced = openFromSettings(main, R.id.main_activity_settings_view_advanced_layout, AdvancedConfigActivity.class);
        AppHost.idleUntil("the remote access state", () -> !textOf(advanced, R.id.activity_advanced_config_remote_access_textview).equals("-"));
        return advanced;
    }

    protected static boolean visible(Activity activity, int viewId) {
        return activity.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /** The action the central took last for the device. */
    protected GroupDeviceAction lastAction(long deviceId) {
        synchronized (central) {
            return central.lastActions.get(deviceId);
        }
    }

    protected static String textOf(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Types a dotted address into four fields, one part each. */
    protected static void typeAddress(Activity activity, int[] fieldIds, String address) {
        String[] parts = address.split("\\.", -1);
        for (int i = 0; i < fieldIds.length; i++) {
            ((TextView) activity.findViewById(fieldIds[i])).setText(parts[i]);
        }
    }

    /**
     * Lets pass the time a user takes before the next change. DataSourceService sends no second
     * configuration request within 10 s unless the answer to the first brought a change, and a
     * screen often asks once more right after a change (one that closes on its success also takes
     * the next answer, the refreshed configuration, as its success; the pairing step asks again
     * when it closes); so the refresh after a change made at once would not be sent.
     */
    protected static void waitBeforeNextChange() {
        long end = System.currentTimeMillis() + 10500;
        AppHost.idleUntil("the next change", () -> System.currentTimeMillis() > end);
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static void clickPositive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** Yes in the dialog shown last. */
    protected static void confirm() {
        clickPositive(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Whether the dialog shown last is up with the given message. */
    protected static boolean dialogSays(int stringId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                && AppHost.app().getString(stringId).equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    /** Picks the named devices in SelectDevicesActivity, opened by the given button. */
    protected static void selectDevices(Activity details, int addButtonId, String... names) {
        details.findViewById(addButtonId).performClick();
        SelectDevicesActivity select = AppHost.next(details, SelectDevicesActivity.class);
        for (String name : names) {
            ((View) find(root(select), name).getParent()).performClick();
        }
        select.findViewById(R.id.activity_select_devices_ok_button).performClick();
        AppHost.returnResult(details, select);
    }

    protected static boolean shows(Activity activity, String text) {
        return AppHost.texts(activity.getWindow().getDecorView()).contains(text);
    }

    protected boolean received(MessageType type) {
        synchronized (central) {
            return central.received.contains(type);
        }
    }

    protected void waitForRequest(MessageType type) {
        AppHost.idleUntil(type + " at the central", () -> received(type));
    }

    protected static boolean toastShown(int stringId) {
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        return toast != null && toast.toString().equals(AppHost.app().getString(stringId));
    }

    /** The control of the given id in the devices page's row of the named device. */
    protected static View control(Activity activity, String deviceName, int controlId) {
        View row = find(activity.getWindow().getDecorView(), deviceName);
        return ((View) row.getParent()).findViewById(controlId);
    }

    /** The view of the given id in the nearest view around the shown text that holds one. */
    protected static View near(View root, String text, int id) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError(text + " is not shown");
        }
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    protected static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }
}
