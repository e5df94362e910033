/*
 * Lists every sensor the SensorManager reports, sorted by name, as a block of views in R.id.table,
 * and writes each sensor's readings and accuracy into its block. sensorCheck, run once from
 * onCreate, gives each sensor an index i, stores it in sensori, time and hash, and derives all of
 * that sensor's view ids from i. onSensorChanged, the trigger listener and onAccuracyChanged turn
 * an event's sensor back into its index through hash and write to views found by id. Readings are
 * shown at most once per DELAY ms for each sensor. onResume reloads preferences and registers the
 * listeners, and onPause unregisters them and saves the font size and header state.
 */
package ts.zac.sensors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class MainActivity extends Activity implements SensorEventListener {

    /**
     * Cached SDK level that most of the version checks below compare against.
     */
    private final int androidVersion = Build.VERSION.SDK_INT;
    // The trigger API exists from API 18, so below that no listener is made.
    private final TriggerEventListener mListener = androidVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? new myTriggerEventListener() : null;
    private AdView adView;
    private SensorManager sensorManager = null;
    /**
     * Indexed by the sensor's position i in the sorted, filtered list; like time, it holds at most
     * 100 sensors.
     */
    private final Sensor[] sensori = new Sensor[100];
    /**
     * Wall-clock ms at which each sensor's values were last displayed; showValues reads and
     * updates it to throttle the display.
     */
    private final long[] time = new long[100];
    /**
     * Count of sensors laid out by sensorCheck, and so the number of used slots in sensori and
     * time; loops that shadow this name reach it as MainActivity.this.i.
     */
    private int i = 0;
    private int max_id;
    private final Hashtable<String, Integer> hash = new Hashtable<>();
    /**
     * Minimum ms between two displayed readings of one sensor; onCreate and onResume replace it
     * with the refresh_s preference.
     */
    private int DELAY = 5000;  // 5 seconds
    private SharedPreferences sharedPref;
    private int fontSize;
    private boolean headerShown;
    /**
     * Each sensor k owns the ids k * BLOCK to k * BLOCK + 19: offset 0 holds its name, offsets 1
     * to 18 its value grid, and ACCURACY_POS its accuracy label.
     */
    private final int BLOCK = 20;
    private final int ACCURACY_POS = 17;
    /**
     * One LayoutParams shared by every value cell once it has shown a reading; its WRAP_CONTENT
     * height replaces the zero height the cells are created with.
     */
    private final LinearLayout.LayoutParams valuesParam = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    /**
     * Called by showValues when a value cell cannot be written: any other exception is wrapped in
     * a new EnrichableException and thrown, while an EnrichableException gets the message added
     * and is then rethrown by the caller.
     */
    private final ExceptionHandler exceptionHandler = (message, exception) -> {
        if (!(exception instanceof EnrichableException)) {
            throw new EnrichableException(message, exception);
        }
        ((EnrichableException) exception).addInfo(message);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedPref = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Same key and default as the refresh_s spinner in Settings, where 5000 ms is the "5 sec"
        // entry.
        DELAY = sharedPref.getInt("refresh_s", 5000);
        fontSize = sharedPref.getInt("font", 15);
        headerShown = sharedPref.getBoolean("header", true);

        LinearLayout header = findViewById(R.id.header);
        // Initial visibility follows the saved header flag; the click listener below flips the
        // same three views.
        findViewById(R.id.toggle_close).setVisibility(headerShown ? View.VISIBLE : View.GONE);
        findViewById(R.id.toggle_open).setVisibility(headerShown ? View.GONE : View.VISIBLE);
        findViewById(R.id.legend).setVisibility(headerShown ? View.VISIBLE : View.GONE);
        header.setClickable(true);
        header.setOnClickListener(v -> {
            headerShown = !headerShown;
            if (headerShown) {
                findViewById(R.id.toggle_open).setVisibility(View.GONE);
                findViewById(R.id.toggle_close).setVisibility(View.VISIBLE);
                findViewById(R.id.legend).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.toggle_open).setVisibility(View.VISIBLE);
                findViewById(R.id.toggle_close).setVisibility(View.GONE);
                findViewById(R.id.legend).setVisibility(View.GONE);
            }
        });

        TextView legend_vendor = findViewById(R.id.legend_vendor);
        // Weights 2:1:1 match the vendor, version and power cells in each sensor's line0, so the
        // legend lines up with the rows.
        legend_vendor.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        legend_vendor.setTextColor(getResources().getColor(R.color.colorVendor));

        TextView legend_version = findViewById(R.id.legend_version);
        legend_version.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        legend_version.setTextColor(getResources().getColor(R.color.colorVendor));

        TextView legend_power = findViewById(R.id.legend_power);
        legend_power.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        legend_power.setTextColor(getResources().getColor(R.color.colorVendor));

        // Must run before resetSizes and the listener registration in onResume, which find the
        // views and sensors it creates.
        sensorCheck();

        adView = this.findViewById(R.id.adView);
        adView.loadAd(ad_request.get_adRequest());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, Settings.class);
            startActivity(intent);

            return true;
        } else if (id == R.id.zoom_in) {
            // Zoom steps by one sp and is clamped to 9..26, so zooming in at 26 stays 26; onPause
            // saves the value.
            fontSize += 1;
            if (fontSize > 26)
                fontSize = 26;

            resetSizes();
        } else if (id == R.id.zoom_out) {
            fontSize -= 1;
            if (fontSize < 9)
                fontSize = 9;

            resetSizes();
        }

        // The zoom items fall through to the superclass result instead of returning true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies fontSize to the legend, to each sensor's detail views and to its name, value and
     * accuracy cells, all found by id, so it needs the views sensorCheck built.
     */
    private void resetSizes() {
        ((TextView) findViewById(R.id.toggle_help)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        ((TextView) findViewById(R.id.legend_name)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        ((TextView) findViewById(R.id.legend_type)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        ((TextView) findViewById(R.id.legend_vendor)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        ((TextView) findViewById(R.id.legend_version)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        ((TextView) findViewById(R.id.legend_power)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        ((TextView) findViewById(R.id.legend_delay)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        ((TextView) findViewById(R.id.legend_range)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        ((TextView) findViewById(R.id.legend_resolution)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        ((TextView) findViewById(R.id.legend_accuracy)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        ((TextView) findViewById(R.id.legend_values)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        int j;
        // max_id is one past the last sensor's detail ids, so this covers every sensor's.
        for (j = 300000; j < max_id; j++)
            ((TextView) findViewById(j)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        TextView v;
        // Sensor k's cells are ids k * 20 to k * 20 + 18; for example sensor 2 covers 40 to 58.
        for (int k = 0; k < i; k++) {
            // Offsets 0 to 18 of each block, stopping at the first missing view. Offset 17 is
            // also sized separately below.
            for (j = 0; j <= 18; j++) {
                v = findViewById(k * BLOCK + j);
                if (v == null)
                    break;

                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }

            ((TextView) findViewById(k * BLOCK + ACCURACY_POS)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
    }

    // creo tutti i layout, assegno handler
    private void sensorCheck()
    {
        // Every sensor kept here gets its slot in sensori, time and hash before onResume registers
        // any listener.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> deviceSensors = new ArrayList<>(sensorManager.getSensorList(Sensor.TYPE_ALL));
        // Sorting by name fixes each sensor's index i, and with it all of its view ids, for this
        // activity instance.
        Collections.sort(deviceSensors, (s1, s2) -> s1.getName().compareTo(s2.getName()));

        // finally, display sensors that are onboard
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        lp.setMargins(0, 8, 0, 6);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LinearLayout table = findViewById(R.id.table);

        TextView valore = null;
        for (Sensor sensor : deviceSensors) {
            String name = sensor.getName();
            int type = sensor.getType();

            // Below API 18 mListener is null, so this sensor is left out and never gets an index.
            if (name.equals("Significant Motion") && androidVersion < Build.VERSION_CODES.JELLY_BEAN_MR2)
                continue;

            View divider = new View(this);
            divider.setLayoutParams(lp);
            divider.setBackgroundColor(Color.GRAY);
            table.addView(divider);

            sensori[i] = sensor;
            // Starts the timer 1,000,000 ms in the past, so the first reading shows at once when
            // DELAY is below that.
            time[i] = System.currentTimeMillis() - 1000000;
            // The key is the name followed by the type number; a sensor named Light of type 5 is
            // stored under "Light5".
            hash.put(name + type, i);

            valore = new TextView(this);
            // The name header takes offset 0; its click handler recovers the sensor index from
            // this id.
            valore.setId(i * BLOCK + 0);
            valore.setText(name + " " + type2unit(type));
            valore.setTypeface(null, Typeface.BOLD);
            valore.setTextColor(getResources().getColor(R.color.colorName));
            valore.setPadding(0, 16, 0, 0);

            valore.setClickable(true);
            valore.setOnClickListener(v -> {
                // Integer division recovers the index: id 40 with BLOCK 20 gives sensor 2.
                int id = v.getId() / BLOCK;

                String tt = ((TextView) findViewById(id * BLOCK + 1)).getText().toString();
                // Offset 1 is the first value cell, empty until showValues writes a reading, so
                // the chart opens only for a sensor that has already reported.
                if (!tt.equals("")) {
                    Intent intent = new Intent(getApplicationContext(), Chart.class);
                    intent.putExtra("sensor", sensori[id].getName());
                    intent.putExtra("category", sensori[id].getType());

                    startActivity(intent);
                }
            });
            table.addView(valore);

            valore = new TextView(this);
            valore.setText(type2string(type));
            // Each sensor's detail views take the seven ids from 300000 + i * 7, beside its name,
            // value and accuracy cells.
            valore.setId(300000 + i * 7);
            table.addView(valore);

            LinearLayout line0 = new LinearLayout(this);
            line0.setLayoutParams(ll);

            valore = new TextView(this);
            valore.setText(sensor.getVendor());
            valore.setId(300001 + i * 7);
            valore.setTextColor(getResources().getColor(R.color.colorVendor));
            valore.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
            line0.addView(valore);

            valore = new TextView(this);
            valore.setText(String.valueOf(sensor.getVersion()));
            valore.setId(300002 + i * 7);
            valore.setTextColor(getResources().getColor(R.color.colorVendor));
            valore.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            line0.addView(valore);

            valore = new TextView(this);
            valore.setText(sensor.getPower() + " mA ");
            valore.setTextColor(getResources().getColor(R.color.colorVendor));
            valore.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            valore.setId(300003 + i * 7);
            line0.addView(valore);

            table.addView(line0);

            valore = new TextView(this);
            // Minimum delay and, from API 21, maximum delay, formatted by get_sensor_delay.
            valore.setText(get_sensor_delay(sensor));
            valore.setTextColor(getResources().getColor(R.color.colorDelay));
            valore.setId(300004 + i * 7);
            table.addView(valore);

            LinearLayout line1 = new LinearLayout(this);
            line1.setLayoutParams(ll);

            valore = new TextView(this);
            valore.setText(String.valueOf(sensor.getMaximumRange()));
            valore.setId(300005 + i * 7);
            valore.setTextColor(getResources().getColor(R.color.colorRange));
            valore.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            line1.addView(valore);

            valore = new TextView(this);
            valore.setText(String.valueOf(sensor.getResolution()));
            valore.setId(300006 + i * 7);
            valore.setTextColor(getResources().getColor(R.color.colorRange));
            valore.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            line1.addView(valore);

            valore = new TextView(this);
            valore.setTextColor(getResources().getColor(R.color.colorRange));
            valore.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // The accuracy label sits at offset ACCURACY_POS of the block, where onAccuracyChanged
            // looks for it.
            valore.setId(i * BLOCK + ACCURACY_POS);
            line1.addView(valore);

            table.addView(line1);

            // Six rows of three cells give offsets 3 * ii + j from 1 to 18; row ii = 1, column j =
            // 2 gets offset 5. Cells start with zero height, so the grid takes no space until
            // showValues gives a cell valuesParam.
            for (int ii = 0; ii < 6; ii++) {
                LinearLayout line = new LinearLayout(this);
                line.setLayoutParams(ll);

                for (int j = 1; j <= 3; j++) {
                    valore = new TextView(this);
                    valore.setId(i * BLOCK + 3 * ii + j);
                    valore.setTextColor(getResources().getColor(R.color.colorValues));
                    valore.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1));
                    line.addView(valore);
                }

                table.addView(line);
            }

            // One past the highest detail id so far, used as the bound in resetSizes.
            max_id = 1 + 300000 + i * 7 + 6;
            i++;
        }
    }

    /**
     * Sensor delays are in microseconds; above 1000 they are shown in whole ms by integer
     * division, so 20000 gives "20 ms" and 1500 gives "1 ms", while 1000 or less stays in μs, so 0
     * gives "0 μs".
     */
    private String get_sensor_delay(Sensor sensor) {
        String s1, s2;
        int t1, t2;

        s1 = "ms";
        t1 = sensor.getMinDelay();
        if (t1 > 1000) {
            t1/= 1000;
        } else {
            s1 = "\u03bcs";
        }

        // getMaxDelay needs API 21; from there the text is a range, such as "5 - 200 ms" for min
        // 5000 and max 200000, or "0 μs - 200 ms" when the units differ.
        if (androidVersion >= Build.VERSION_CODES.LOLLIPOP) {
            s2 = "ms";
            t2 = sensor.getMaxDelay();
            if (t2 > 1000) {
                t2 /= 1000;
            } else
                s2 = "\u03bcs";

            // Both same-unit branches build the same "t1 - t2 unit" text, even when the values are
            // equal, for example "5 - 5 ms".
            if (t1 == t2 && s1.equals(s2))
                return t1 + " - " + t2 + " " + s1;
            else if (s1.equals(s2))
                return t1 + " - " + t2 + " " + s2;

            return t1 + " " + s1 + " - " + t2 + " " + s2;
        }

        // Below API 21 only the minimum is shown, for example "5 ms".
        return t1 + " " + s1;
    }

    /**
     * Constants added in later APIs are checked only together with androidVersion, so that name is
     * given only on a release that defines it; an unmatched type falls back to its number, so 35
     * gives "35".
     */
    private String type2string(int type) {
        String t;

        if (type == Sensor.TYPE_ACCELEROMETER)
            t = "Accelerometer";
        else if (androidVersion >= Build.VERSION_CODES.O && type == Sensor.TYPE_ACCELEROMETER_UNCALIBRATED)
            t = "Accelerometer Uncalibrated";
        else if (type == Sensor.TYPE_AMBIENT_TEMPERATURE)
            t = "Ambient Temperature";
        else if (androidVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2 && type == Sensor.TYPE_GAME_ROTATION_VECTOR)
            t = "Game Rotation Vector";
        else if (androidVersion >= Build.VERSION_CODES.KITKAT && type == Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR)
            t = "Geomagnetic Rotation Vector";
        else if (type == Sensor.TYPE_GRAVITY)
            t = "Gravity";
        else if (type == Sensor.TYPE_GYROSCOPE)
            t = "Gyroscope";
        else if (androidVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2 && type == Sensor.TYPE_GYROSCOPE_UNCALIBRATED)
            t = "Gyroscope Uncalibrated";
        else if (androidVersion >= Build.VERSION_CODES.N && type == Sensor.TYPE_HEART_BEAT)
            t = "Heart Beat";
        else if (androidVersion >= Build.VERSION_CODES.KITKAT_WATCH && type == Sensor.TYPE_HEART_RATE)
            t = "Heart Rate";
        else if (type == Sensor.TYPE_LIGHT)
            t = "Light";
        else if (type == Sensor.TYPE_LINEAR_ACCELERATION)
            t = "Linear Acceleration";
        else if (androidVersion >= Build.VERSION_CODES.O && type == Sensor.TYPE_LOW_LATENCY_OFFBODY_DETECT)
            t = "Low Latency Offbody Detect";
        else if (type == Sensor.TYPE_MAGNETIC_FIELD)
            t = "Magnetic Field";
        else if (androidVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2 && type == Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED)
            t = "Magnetic Field Uncalibrated";
        else if (androidVersion >= Build.VERSION_CODES.N && type == Sensor.TYPE_MOTION_DETECT)
            t = "Motion Detect";
        else if (type == Sensor.TYPE_ORIENTATION)
            t = "Orientation";
        else if (androidVersion >= Build.VERSION_CODES.N && type == Sensor.TYPE_POSE_6DOF)
            t = "Pose 6 Degree of Freedom";
        else if (type == Sensor.TYPE_PRESSURE)
            t = "Pressure";
        else if (type == Sensor.TYPE_PROXIMITY)
            t = "Proximity";
        else if (androidVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && type == Sensor.TYPE_RELATIVE_HUMIDITY)
            t = "Relative Humidity";
        else if (type == Sensor.TYPE_ROTATION_VECTOR)
            t = "Rotation Vector";
        else if (androidVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2 && type == Sensor.TYPE_SIGNIFICANT_MOTION)
            t = "Significant Motion";
        else if (androidVersion >= Build.VERSION_CODES.N && type == Sensor.TYPE_STATIONARY_DETECT)
            t = "Stationary Detect";
        else if (androidVersion >= Build.VERSION_CODES.KITKAT && type == Sensor.TYPE_STEP_COUNTER)
            t = "Step Counter";
        else if (androidVersion >= Build.VERSION_CODES.KITKAT && type == Sensor.TYPE_STEP_DETECTOR)
            t = "Step Detector";
        else if (type == Sensor.TYPE_TEMPERATURE)
            t = "Temperature";
        else if (type == 22)
            t = "Tilt detector";
        else if (type == 23)
            t = "Wake Gesture";
        else if (type == 24)
            t = "Glance Gesture";
        else if (type == 25)
            t = "Pick Up Gesture";
        else if (type == 26)
            t = "Wrist Tilt Gesture";
        else if (type == 27)
            t = "Device Orientation";
        else if (androidVersion >= Build.VERSION_CODES.N && type >= Sensor.TYPE_DEVICE_PRIVATE_BASE)
            t = "Vendor Sensor " + type;
        else
            t = "" + type;

        return t;
    }

    // ogni volta che un sensore cambia, aggiorno le labels
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Every event goes to showValues, which decides whether enough time has passed to display
        // it.
        showValues(event.sensor, event.values);
    }

    /**
     * Shows a reading, from onSensorChanged or from the trigger listener, in the sensor's value
     * cells.
     */
    private void showValues(Sensor sensor, float[] eventValues) {
        String n = sensor.getName();
        int t = sensor.getType();

        // Looks up the key that sensorCheck stored for this name and type, which gives the
        // sensor's block of ids.
        int index = hash.get(n + t);
        float[] values = eventValues.clone();
        long now = System.currentTimeMillis();

        // Throttle: with DELAY 5000 and the last display at 10000, an event at 14000 or exactly
        // 15000 is dropped, while one at 15001 is shown and restarts the wait. Dropped events are
        // not kept.
        if (time[index] + DELAY < now) {
            for (int ii = 0; ii < values.length; ii++) {
                TextView valore;
                // values[ii] goes to offset ii + 1, so a three-value reading fills offsets 1 to 3,
                // the first row.
                int id = index * BLOCK + ii + 1;
                try {
                    valore = findViewById(id);
                    valore.setText(String.valueOf(values[ii]));
                } catch (Exception e) {
                    // The message holds the sensor name, type and value position; the handler
                    // throws a wrapped exception for a plain one, while an EnrichableException
                    // gets the message added and is rethrown on the next line.
                    exceptionHandler.handle("XXX" + n + t + " " + ii, e);
                    throw e;
                }

                // valuesParam gives the cell WRAP_CONTENT height, so it becomes visible after its
                // first value.
                valore.setLayoutParams(valuesParam);
            }

            // Set only when values were shown, so the wait counts from the last display, not from
            // the last event.
            time[index] = now;
        }
    }

    // ogni volta che cambia l'accuracy, aggiorno le labels
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        String n = sensor.getName();
        int t = sensor.getType();

        // Same index lookup as showValues; the accuracy text goes into the label at offset
        // ACCURACY_POS.
        int index = hash.get(n + t);

        TextView valore;
        valore = findViewById(index * BLOCK + ACCURACY_POS);
        valore.setText(Util.accuracy2text(accuracy));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();

        // Removes this listener from all sensors; the loop below also unregisters each sensor
        // again and cancels the trigger request that mListener holds for Significant Motion.
        sensorManager.unregisterListener(this);
        for (int i = 0; i < MainActivity.this.i; i++) {
            String n = sensori[i].getName();
            if (n.equals("Significant Motion"))  // trigger sensor, uses the trigger API
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    sensorManager.cancelTriggerSensor(mListener, sensori[i]);
            } else {
                sensorManager.unregisterListener(this, sensori[i]);
            }
        }

        // Only the font size and header state are saved here; refresh_s is written by Settings and
        // read back in onResume.
        sharedPref = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("font", fontSize);
        editor.putBoolean("header", headerShown);
        // Commit the edits!
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are reread each time the activity returns, so a refresh rate chosen in
        // Settings takes effect here.
        sharedPref = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        DELAY = sharedPref.getInt("refresh_s", 5000);
        fontSize = sharedPref.getInt("font", 15);
        headerShown = sharedPref.getBoolean("header", true);
        if (adView != null)
            adView.resume();

        // Applies the reloaded font size to the views that sensorCheck built in onCreate.
        resetSizes();

        // Sensors are registered at SENSOR_DELAY_NORMAL, and DELAY in showValues separately limits
        // how often a reading is displayed; Significant Motion is requested as a trigger instead.
        for (int i = 0; i < MainActivity.this.i; i++) {
            String n = sensori[i].getName();
            if (n.equals("Significant Motion")) {
                if (androidVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    sensorManager.requestTriggerSensor(mListener, sensori[i]);
            } else {
                sensorManager.registerListener(this, sensori[i], SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }


    /**
     * Returns the unit in brackets, for example "(hPa)" for Sensor.TYPE_PRESSURE, or an empty
     * string when the type has no unit.
     */
    private String type2unit(int type) {
        String s;

        if (type == Sensor.TYPE_ACCELEROMETER)
            s = "m/s\u00b2";
        else if (type == Sensor.TYPE_AMBIENT_TEMPERATURE)
            s = "\u00b0C";
        else if (type == Sensor.TYPE_GAME_ROTATION_VECTOR || type == Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR)
            s = "\u00b0";
        else if (type == Sensor.TYPE_GRAVITY)
            s = "m/s\u00b2";
        else if (type == Sensor.TYPE_GYROSCOPE || type == Sensor.TYPE_GYROSCOPE_UNCALIBRATED)
            s = "rad/s";
        else if (type == Sensor.TYPE_HEART_RATE)
            s = "beats/min";
        else if (type == Sensor.TYPE_LIGHT)
            s = "lx";
        else if (type == Sensor.TYPE_LINEAR_ACCELERATION)
            s = "m/s\u00b2";
        else if (type == Sensor.TYPE_MAGNETIC_FIELD || type == Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED)
            s = "\u03bcT";
        else if (type == Sensor.TYPE_ORIENTATION)
            s = "\u00b0";
        else if (type == Sensor.TYPE_PRESSURE)
            s = "hPa";
        else if (type == Sensor.TYPE_PROXIMITY)
            s = "cm";
        else if (type == Sensor.TYPE_RELATIVE_HUMIDITY)
            s = "%";
        else if (type == Sensor.TYPE_ROTATION_VECTOR)
            s = "";
        else if (type == Sensor.TYPE_STEP_COUNTER)
            s = "steps";
        else if (type == Sensor.TYPE_TEMPERATURE)
            s = "\u00b0C";
        else
            s = "";

        // An empty unit stays empty, so a rotation vector header shows only its name and a
        // trailing space.
        if (!s.equals("")) {
            s = "(" + s + ")";
        }
        return s;
    }

    /**
     * Shows a Significant Motion reading as onSensorChanged shows any other, then requests the
     * trigger again, since a trigger sensor is disarmed once it has fired.
     */
    private class myTriggerEventListener extends TriggerEventListener {
        @Override
        public void onTrigger(TriggerEvent event) {
            showValues(event.sensor, event.values);
            sensorManager.requestTriggerSensor(this, event.sensor);
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
}
