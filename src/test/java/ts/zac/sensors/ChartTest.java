/*
 * Tests the sensor chart screen, reached through the list. It checks that the chart opens only
 * after the sensor has reported, and that it shows the sensor's title, range, values and accuracy.
 * It checks that zoom moves in fixed steps and is kept per sensor, and that each value is drawn at
 * the height its range gives. The orientation helper is checked here as well. Native graphics mode
 * is needed so the drawn bitmap holds real pixels.
 */
package ts.zac.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ts.zac.sensors.App.addSensor;
import static ts.zac.sensors.App.advance;
import static ts.zac.sensors.App.openList;
import static ts.zac.sensors.App.send;
import static ts.zac.sensors.App.text;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The sensor chart, opened from the sensor list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {
    /**
     * The field initializer runs for each test instance, so every test registers its own
     * accelerometer.
     */
    private final Sensor accel = addSensor(Sensor.TYPE_ACCELEROMETER, "Accel", 20);

    private ActivityController<? extends Activity> openChart() throws Exception {
        Activity list = openList().get();
        // The list's name view at id 0 starts the chart only once a reading exists, so one is sent
        // first. The second send gives the open chart a value to show.
        send(accel, 10, -10, 0);
        ActivityController<? extends Activity> chart = App.tap(list, 0);
        send(accel, 10, -10, 0);
        return chart;
    }

    @Test
    public void nameOpensChartOnlyAfterAReadingAndShowsIt() throws Exception {
        Activity list = openList().get();
        list.findViewById(0).performClick();
        // No reading has arrived yet, so the click starts nothing.
        assertNull(shadowOf(list).getNextStartedActivity());

        send(accel, 1, 2, 3);
        Activity chart = App.tap(list, 0).get();
        assertEquals("Accel", text(chart, R.id.title));
        // The default range equals the sensor's maximum range of 20, written with no-break spaces
        // around the dots.
        assertEquals("Chart range: -20\u00A0..\u00A020", text(chart, R.id.title3));
        send(accel, 4, 5, 6);
        assertEquals("   4.00000     5.00000     6.00000", text(chart, R.id.values));
        ((Chart) chart).onAccuracyChanged(accel, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        assertEquals("Accuracy: Low", text(chart, R.id.acc));
    }

    @Test
    public void zoomIsClampedToTheSensorRangeAndSavedPerSensor() throws Exception {
        ActivityController<? extends Activity> chart = openChart();
        // Starting at -20..20, the five items step the range to 10, 20, 22, 20 and 10. The last of
        // these is the value checked after reopening.
        String[] expected = {"-10\u00A0..\u00A010", "-20\u00A0..\u00A020", "-22\u00A0..\u00A022", "-20\u00A0..\u00A020", "-10\u00A0..\u00A010"};
        int[] items = {R.id.zoom_in, R.id.zoom_out, R.id.zoom_out, R.id.zoom_in, R.id.zoom_in};
        for (int k = 0; k < items.length; k++) {
            shadowOf(chart.get()).clickMenuItem(items[k]);
            assertEquals("Chart range: " + expected[k], text(chart.get(), R.id.title3));
        }
        // Destroying and reopening shows the last range was stored for this sensor, not just kept
        // in the activity.
        chart.pause().stop().destroy();
        assertEquals("Chart range: -10\u00A0..\u00A010", text(openChart().get(), R.id.title3));
    }

    @Test
    public void orientationFollowsTheSetting() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, Util.get_orientation(Surface.ROTATION_90, 'P'));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Util.get_orientation(Surface.ROTATION_0, 'L'));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Util.get_orientation(Surface.ROTATION_90, 'S'));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, Util.get_orientation(Surface.ROTATION_180, 'S'));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, Util.get_orientation(Surface.ROTATION_270, 'S'));
    }

    @Test
    public void viewPlotsEachValueBetweenTheRangeBoundsWithTheChosenThickness() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putInt("thickness", 7).commit();
        Activity chart = openChart().get();
        // Lets the sampler run. Every sample holds 10, -10 and 0, so each value draws a flat line.
        advance(2000);
        View view = chart.findViewById(R.id.chart);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // Range -20..20: 10 is a quarter of the way down, -10 three quarters.
        int x = view.getWidth() / 4, quarter = view.getHeight() / 4;
        // x is a quarter of the width, inside the plotted span. Offsets of +2 and -2 stay within
        // the 7-pixel stroke, while +6 lies outside it.
        assertEquals(Color.RED, bitmap.getPixel(x, quarter + 2));
        assertEquals(Color.BLUE, bitmap.getPixel(x, 3 * quarter - 2));
        assertNotEquals(Color.RED, bitmap.getPixel(x, quarter + 6));
    }
}
