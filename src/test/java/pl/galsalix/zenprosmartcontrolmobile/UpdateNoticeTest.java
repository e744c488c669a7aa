package pl.galsalix.zenprosmartcontrolmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.galsalix.zenprosmartcontrolmobile.activities.MainActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.UpdateSoftwareActivity;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;

/** The central offers newer software; the user updates it. */
public class UpdateNoticeTest extends CentralTestBase {

    @Test
    public void newerSoftwareIsOfferedAndUpdated() {
        synchronized (central) {
            // The string is read as version id, software version and www page version, here 1004,
            // 2.2.0 and 1.6.
            central.updateSoftware = new MessageSoftwareInfo("1004;2.2.0;1.6");
        }
        MainActivity main = openMainScreen();
        UpdateSoftwareActivity update = AppHost.next(main, UpdateSoftwareActivity.class);
        assertTrue(shows(update, "2.2.0"));
        assertTrue(shows(update, "1.6"));
        assertTrue(shows(update, "2.1.0"));
        assertTrue(shows(update, "1.5"));

        update.findViewById(R.id.activity_update_software_update_button).performClick();
        confirm();
        waitForRequest(MessageType.SOFTWARE_UPDATE_REQUEST);
        AppHost.idleUntil("the update result", () -> dialogSays(R.string.software_update_started_info));
        synchronized (central) {
            assertEquals(1004, central.currentSoftware.getVersionId());
        }
    }
}
