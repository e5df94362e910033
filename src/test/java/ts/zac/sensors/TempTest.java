/*
 * Tests the zone list and the zone chart against thermal files under the tests' working directory,
 * with a battery temperature sent as a sticky broadcast. The list test checks the text, and checks
 * that the battery value changes only once the refresh delay has passed. The chart test checks its
 * footer and one plotted pixel. It also checks that zoom stays within the default range and is
 * stored.
 */
package ts.zac.sensors;

import static org.junit.Assert.assertEquals;
import static ts.zac.sensors.App.advance;
import static ts.zac.sensors.App.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The temperature zones and the temperature chart, read from the stand-in thermal files in
 * stubs/sys/class/thermal (the tests' working directory is stubs/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TempTest {
    private static void battery(int tenths) {
        // Sticky, so a later registerReceiver with a null receiver reads it at any time. The value
        // is in tenths of a degree, so 312 shows as 31.2.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
        // Idling delivers the broadcast before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<? extends Activity> openZones() throws Exception {
        return App.tap(App.launch().get(), R.id.temp_zones);
    }

    private static void set(String key, int value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putInt(key, value).commit();
    }

    @Test
    public void zonesShowTheirTemperaturesAtTheRefreshRate() throws Exception {
        set("refresh_t", 10000);
        battery(312);
        Activity zones = openZones().get();
        // 42000 millidegrees show as 42.0; cooling_device0 has no temp file and is left out.
        assertEquals("tz0=42.0 \u00B0C\ntz1=35.0 \u00B0C\nbattery=31.2 \u00B0C\n", text(zones, R.id.temps));

        battery(400);
        // At 9000 ms the 10000 ms loop has not run again, so 31.2 remains; after 1000 ms more it
        // has, and shows 40.0.
        advance(9000);
        assertEquals("battery=31.2 \u00B0C", text(zones, R.id.temps).split("\n")[2]);
        advance(1000);
        assertEquals("battery=40.0 \u00B0C", text(zones, R.id.temps).split("\n")[2]);
    }

    @Test
    public void chartPollsZonesAndBatteryPlotsThemAndZoomsWithinDefaultRange() throws Exception {
        set("thickness", 5);
        ActivityController<? extends Activity> chart = App.tap(openZones().get(), R.id.temp);
        battery(312);
        // Gives the one-second sampling loops time to take readings.
        advance(3000);
        assertEquals("tz0=42.0 \u00B0C  tz1=35.0 \u00B0C  battery=31.2 \u00B0C  ", text(chart.get(), R.id.footer));

        View view = chart.get().findViewById(R.id.chart);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Range -20..100: 42 is 62/120 of the way up.
        assertEquals(Color.RED, bitmap.getPixel(1, Math.round(view.getHeight() * 58f / 120)));

        // From -20..100, zoom in gives 10..70. Zoom out returns to -20..100, and a second zoom out
        // stays there.
        String[] expected = {"10\u00A0..\u00A070", "-20\u00A0..\u00A0100", "-20\u00A0..\u00A0100", "10\u00A0..\u00A070"};
        int[] items = {R.id.zoom_in, R.id.zoom_out, R.id.zoom_out, R.id.zoom_in};
        for (int k = 0; k < items.length; k++) {
            shadowOf(chart.get()).clickMenuItem(items[k]);
            assertEquals("Chart range: " + expected[k], text(chart.get(), R.id.title3));
        }
        chart.pause().stop().destroy();
        // Reopening from the zone list shows the stored 10..70.
        chart = App.tap(openZones().get(), R.id.temp);
        assertEquals("Chart range: 10\u00A0..\u00A070", text(chart.get(), R.id.title3));
    }
}
