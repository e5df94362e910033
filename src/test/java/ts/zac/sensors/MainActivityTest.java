/*
 * Tests the sensor list built from two shadow sensors registered in setUp, Gyro and Accel, with a
 * 500 ms refresh. Views are reached by numeric id: sensor blocks start at 0, 20 and 40, with value
 * rows from offset 1 and accuracy at 17. A separate range from 300000 holds per-sensor details.
 * Trigger sensors go through a custom shadow that records armed listeners. This lets a test fire a
 * listener by hand and see it rearmed, then cancelled.
 */
package ts.zac.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ts.zac.sensors.App.addSensor;
import static ts.zac.sensors.App.openList;
import static ts.zac.sensors.App.send;
import static ts.zac.sensors.App.text;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The sensor list, its trigger sensor, its header and its zoom.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowTriggerSensors.class)
public class MainActivityTest {
    /**
     * The host's part of the trigger-sensor API, which Robolectric does not shadow: it keeps the
     * armed listener of each trigger sensor.
     */
    @Implements(className = "android.hardware.SystemSensorManager", isInAndroidSdk = false)
    public static class ShadowTriggerSensors extends ShadowSensorManager {
        /**
         * Static so the test can see listeners armed inside the activity. setUp clears it because
         * it outlives each test.
         */
        static final Map<Sensor, TriggerEventListener> armed = new HashMap<>();

        @Implementation
        protected boolean requestTriggerSensorImpl(TriggerEventListener listener, Sensor sensor) {
            armed.put(sensor, listener);
            return true;
        }

        @Implementation
        protected boolean cancelTriggerSensorImpl(TriggerEventListener listener, Sensor sensor, boolean disable) {
            // Reports false when the sensor was not armed, so cancelling twice fails the second
            // time.
            return armed.remove(sensor) != null;
        }
    }

    private Sensor accel;

    @Before
    public void setUp() {
        ShadowTriggerSensors.armed.clear();
        addSensor(Sensor.TYPE_GYROSCOPE, "Gyro", 5);
        accel = addSensor(Sensor.TYPE_ACCELEROMETER, "Accel", 20);
        // refresh_s of 500 is the throttle window for shown values in every test here.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putInt("refresh_s", 500).commit();
    }

    @Test
    public void listShowsSortedBlocksThrottledValuesAndAccuracy() throws Exception {
        Activity list = openList().get();
        // Sorted by name, Accel gets the first block at id 0 even though Gyro was added first.
        assertEquals("Accel (m/s\u00b2)", text(list, 0));
        assertEquals("Gyro (rad/s)", text(list, 20));
        assertEquals("Accelerometer", text(list, 300000));
        // The detail rows show the 20000 microsecond minimum delay given in addSensor and the
        // maximum range of 20.
        assertEquals("20 ms - 0 \u03bcs", text(list, 300004));
        assertEquals("20.0", text(list, 300005));

        send(accel, 1, 2, 3);
        assertEquals("1.0", text(list, 1));
        assertEquals("3.0", text(list, 3));
        send(accel, 4, 5, 6);
        assertEquals("dropped within refresh_s", "1.0", text(list, 1));
        // The throttle reads the wall clock, which Robolectric leaves running.
        Thread.sleep(600);
        // The 600 ms sleep is more than the 500 ms window, so this reading shows.
        send(accel, 7, 8, 9);
        assertEquals("7.0", text(list, 1));

        ((MainActivity) list).onAccuracyChanged(accel, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertEquals("High", text(list, 17));
    }

    @Test
    public void accuracyTextsNameEveryStatus() {
        assertEquals("Medium", Util.accuracy2text(SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM));
        assertEquals("Unreliable", Util.accuracy2text(SensorManager.SENSOR_STATUS_UNRELIABLE));
        assertEquals("No contact", Util.accuracy2text(SensorManager.SENSOR_STATUS_NO_CONTACT));
        assertEquals("Unknown (7)", Util.accuracy2text(7));
    }

    @Test
    public void valueUpdateThatFailsEndsInEnrichableExceptionNamingTheSensor() throws Exception {
        openList();
        // A 19-value array makes the update fail. The message must carry text added on the way up
        // that names the sensor.
        EnrichableException e = assertThrows(EnrichableException.class, () -> send(accel, new float[19]));
        assertTrue(e.getMessage(), e.getMessage().contains("Accel1 18"));
    }

    @Test
    public void significantMotionIsArmedOnResumeShowsItsReadingAndIsCancelledOnPause() throws Exception {
        Sensor motion = addSensor(Sensor.TYPE_SIGNIFICANT_MOTION, "Significant Motion", 1);
        ActivityController<? extends Activity> list = openList();
        // Removing the entry lets the later check see whether the activity armed the sensor again
        // after the event.
        TriggerEventListener listener = ShadowTriggerSensors.armed.remove(motion);

        // TriggerEvent has no public constructor, so it is built by reflection with room for one
        // value.
        TriggerEvent event = ReflectionHelpers.callConstructor(TriggerEvent.class,
                ReflectionHelpers.ClassParameter.from(int.class, 1));
        event.sensor = motion;
        event.values[0] = 1;
        listener.onTrigger(event);
        // Sorted after "Accel" and "Gyro", so its block is the third.
        assertEquals("1.0", text(list.get(), 41));
        assertTrue("armed again", ShadowTriggerSensors.armed.containsKey(motion));

        list.pause();
        // Pausing cancels the trigger, which removes the entry from the shadow's map.
        assertFalse(ShadowTriggerSensors.armed.containsKey(motion));
    }

    @Test
    public void headerTapTogglesLegendAndKeepsItAcrossRestarts() throws Exception {
        ActivityController<? extends Activity> list = openList();
        View legend = list.get().findViewById(R.id.legend);
        // With nothing stored yet, the legend starts shown.
        assertTrue(legend.isShown());
        list.get().findViewById(R.id.header).performClick();
        assertFalse(legend.isShown());
        assertTrue(list.get().findViewById(R.id.toggle_open).isShown());
        // Destroying and reopening shows the hidden state was stored, not just kept in the view.
        list.pause().stop().destroy();

        Activity again = openList().get();
        assertFalse(again.findViewById(R.id.legend).isShown());
        again.findViewById(R.id.header).performClick();
        assertTrue(again.findViewById(R.id.legend).isShown());
        assertTrue(again.findViewById(R.id.toggle_close).isShown());
    }

    @Test
    public void zoomChangesEveryFontWithin9To26AndKeepsItAcrossRestarts() throws Exception {
        ActivityController<? extends Activity> list = openList();
        send(accel, 1, 2, 3);
        // One zoom-in step gives 16 pixels on the legend, a value, an accuracy row and the detail
        // rows alike.
        shadowOf(list.get()).clickMenuItem(R.id.zoom_in);
        // 300013 is the resolution of the second sensor, Gyro.
        for (int id : new int[]{R.id.legend_values, 0, 1, 17, 300006, 300013})
            assertEquals(16f, ((TextView) list.get().findViewById(id)).getTextSize(), 0);
        // Twenty more steps stop at the upper bound of 26. The reopened list starts at the stored
        // 26, and twenty zoom-outs stop at 9.
        for (int k = 0; k < 20; k++)
            shadowOf(list.get()).clickMenuItem(R.id.zoom_in);
        assertEquals(26f, ((TextView) list.get().findViewById(20)).getTextSize(), 0);
        list.pause().stop().destroy();

        list = openList();
        assertEquals(26f, ((TextView) list.get().findViewById(1)).getTextSize(), 0);
        for (int k = 0; k < 20; k++)
            shadowOf(list.get()).clickMenuItem(R.id.zoom_out);
        assertEquals(9f, ((TextView) list.get().findViewById(R.id.toggle_help)).getTextSize(), 0);
    }
}
