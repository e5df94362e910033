/*
 * Drives the app under Robolectric the way a user would. launch resolves the launcher activity
 * from the manifest. tap and menu perform the action on an activity, then build whatever activity
 * it started, so every screen is reached through the real intents. The sensor helpers register
 * shadow sensors with the application's SensorManager and push events to its listeners. advance
 * runs the main looper's delayed tasks.
 */
package ts.zac.sensors;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/**
 * Starts the app at its launcher activity, as a phone's launcher does, starts each activity that
 * a tap or a menu item asks for, and gives the device its sensors and their readings.
 */
final class App {
    static ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Resolved from the manifest rather than named, so the test fails with "no launcher
        // activity" if the launcher filter is lost.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity", launcher);
        return start(main.setClassName(context, launcher.activityInfo.name));
    }

    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        assertNotNull("no activity was started", intent);
        // Class.forName loads the class the intent names. setup then runs create, start,
        // postCreate, resume and visible, so the returned activity is on screen.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    static ActivityController<? extends Activity> tap(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        // getNextStartedActivity is null when the click started nothing, and start turns that into
        // an assertion failure.
        return start(shadowOf(from).getNextStartedActivity());
    }

    static ActivityController<? extends Activity> menu(Activity from, int id) throws Exception {
        shadowOf(from).clickMenuItem(id);
        return start(shadowOf(from).getNextStartedActivity());
    }

    static SensorManager sensorManager() {
        return RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
    }

    static Sensor addSensor(int type, String name, float range) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensor).setName(name);
        shadowOf(sensor).setMaximumRange(range);
        // Every test sensor gets the same minimum delay of 20000 microseconds.
        shadowOf(sensor).setMinDelay(20000);
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    static void send(Sensor sensor, float... values) {
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    static void advance(long ms) {
        // Runs every task due within the period, so delayed posts such as the chart and zone loops
        // fire here and not in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static ActivityController<? extends Activity> openList() throws Exception {
        return App.tap(App.launch().get(), R.id.sensors);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
