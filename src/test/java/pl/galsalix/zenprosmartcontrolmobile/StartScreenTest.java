/*
 * Checks, with a fresh process state and the services started before each test and stopped after
 * it, that the launcher with nothing stored finishes at once and opens the start screen.
 */
package pl.galsalix.zenprosmartcontrolmobile;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.galsalix.zenprosmartcontrolmobile.activities.MainActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.StartNetworkSettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        AppHost.startServices();
    }

    @After
    public void tearDown() {
        AppHost.stopServices();
    }

    @Test
    public void launcherWithNoSettingsShowsStartScreen() {
        MainActivity launcher = AppHost.launch(MainActivity.class);
        assertTrue(launcher.isFinishing());
        StartNetworkSettingsActivity start = AppHost.next(launcher, StartNetworkSettingsActivity.class);
        // AppHost.texts collects the texts under the decor view; a non-empty list shows the start
        // screen's layout is in place.
        assertTrue(AppHost.texts(start.getWindow().getDecorView()).size() > 0);
    }
}
