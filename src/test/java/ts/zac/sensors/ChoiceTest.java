/*
 * Checks that the launcher activity shows the ad banner and both buttons, and that each button
 * starts its screen: MainActivity for sensors and TempActivity for zones. It prints one line
 * describing the screen before asserting that what it printed is visible.
 */
package ts.zac.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start screen, and the start command of the README: starts the launcher activity and
 * prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceTest {
    @Test
    public void startScreenShowsAdAndTwoButtonsThatOpenTheirScreens() throws Exception {
        Activity start = App.launch().get();
        Button sensors = start.findViewById(R.id.sensors);
        Button tempZones = start.findViewById(R.id.temp_zones);
        System.out.println("Start screen (" + start.getClass().getSimpleName() + "): ad banner, buttons ["
                + sensors.getText() + "] [" + tempZones.getText() + "]");
        assertTrue(start.findViewById(R.id.adView).isShown());
        assertTrue(sensors.isShown() && tempZones.isShown());

        // Each tap builds a new activity from the started intent, so the second tap still runs
        // against the same start screen.
        assertEquals(MainActivity.class, App.tap(start, R.id.sensors).get().getClass());
        assertEquals(TempActivity.class, App.tap(start, R.id.temp_zones).get().getClass());
    }
}
