package pl.galsalix.zenprosmartcontrolmobile;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import centralstub.CentralStub;
import centralstub.SampleCentral;
import pl.galsalix.zenprosmartcontrolmobile.activities.MainActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.StartNetworkSettingsActivity;
import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;

/**
 * The README's start command: the central's stand-in on a loopback address, and the launcher under
 * Robolectric with the real services, printing the screen that shows, its texts, and a screenshot
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CentralStub central = new CentralStub(AppHost.CENTRAL_IP, SampleCentral.create(""));
        central.start();
        System.out.println("Central stand-in listening on " + AppHost.CENTRAL_IP + ":" + CommunicationService.SERVER_PORT);
        AppHost.freshProcess();
        AppHost.startServices();
        MainActivity launcher = AppHost.launch(MainActivity.class);
        // With no settings stored the launcher hands over to the start screen.
        Activity shown = launcher.isFinishing() ? AppHost.next(launcher, StartNetworkSettingsActivity.class) : launcher;
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        for (String text : AppHost.texts(shown.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File file = AppHost.screenshot(shown, new File("target/start-screen.png"));
        System.out.println("Screenshot: " + file.getAbsolutePath());
        AppHost.stopServices();
        central.stop();
    }
}
