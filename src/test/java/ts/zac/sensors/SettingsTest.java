/*
 * Tests the settings screen reached from the list's menu. Each spinner starts at the position
 * matching the stored or default value, and the choices are written to MyPrefs only when the
 * screen is left with Back. The stored values are then checked, and so are the list, orientation
 * and chart font that apply them.
 */
package ts.zac.sensors;

import static org.junit.Assert.assertEquals;
import static ts.zac.sensors.App.addSensor;
import static ts.zac.sensors.App.openList;
import static ts.zac.sensors.App.send;
import static ts.zac.sensors.App.text;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The settings screen, opened from the menu, and the screens that apply what it stores.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

    private static int position(Activity settings, int id) {
        return ((Spinner) settings.findViewById(id)).getSelectedItemPosition();
    }

    private static void choose(Activity settings, int id, int position) {
        ((Spinner) settings.findViewById(id)).setSelection(position);
    }

    @Test
    public void choicesAreStoredOnBackAndAppliedByTheScreens() throws Exception {
        Sensor accel = addSensor(Sensor.TYPE_ACCELEROMETER, "Accel", 20);
        ActivityController<? extends Activity> list = openList();
        Activity settings = App.menu(list.get(), R.id.action_settings).get();
        // Paused as the list would be behind the settings screen, and resumed later as on return
        // to it.
        list.pause();
        int[] ids = {R.id.spinnerRateSens, R.id.spinnerRateTemp, R.id.spinnerOri, R.id.spinnerThick, R.id.spinnerFont};
        // Positions expected with nothing stored; chosen holds a different position for each
        // spinner.
        int[] defaults = {2, 0, 0, 2, 0};
        int[] chosen = {0, 1, 1, 3, 2};
        for (int k = 0; k < ids.length; k++) {
            assertEquals(defaults[k], position(settings, ids[k]));
            choose(settings, ids[k], chosen[k]);
        }
        // Back stores every choice. The positions stand for values: sensor rate 0 is 500 ms, zone
        // rate 1 is 10000 ms, thickness 3 is 7 and font 2 is 18.
        settings.onBackPressed();
        assertEquals(500, prefs.getInt("refresh_s", 0));
        assertEquals(10000, prefs.getInt("refresh_t", 0));
        assertEquals(7, prefs.getInt("thickness", 0));
        assertEquals(18, prefs.getInt("fontChart", 0));

        // Back in the list, a reading 600 ms after the last shown one shows at the new rate.
        list.resume();
        send(accel, 1);
        Thread.sleep(600);
        send(accel, 2);
        assertEquals("2.0", text(list.get(), 1));
        Activity chart = App.tap(list.get(), 0).get();
        // Orientation position 1 is stored as landscape, and the chart applies it along with the
        // 18-pixel font.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, chart.getRequestedOrientation());
        assertEquals(18f, ((TextView) chart.findViewById(R.id.title3)).getTextSize(), 0);
    }

    @Test
    public void unmatchedValueShowsDefaultAndOrientationLetterRoundTrips() throws Exception {
        prefs.edit().putInt("refresh_s", 1234).putString("orientation", "S").commit();
        Activity settings = App.menu(openList().get(), R.id.action_settings).get();
        // 1234 matches no spinner entry, so position 2 is shown and 5000 is stored back on
        // leaving. S sits at position 2 and is stored again as the same letter.
        assertEquals(2, position(settings, R.id.spinnerRateSens));
        assertEquals(2, position(settings, R.id.spinnerOri));
        settings.onBackPressed();
        assertEquals(5000, prefs.getInt("refresh_s", 0));
        assertEquals("S", prefs.getString("orientation", ""));
    }
}
