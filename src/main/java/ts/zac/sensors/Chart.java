/*
 * Shows live readings of one sensor, picked by the name and type in the starting intent, and keeps
 * the chart's value range. onCreate finds the sensor, sets a default range from its type and
 * maximum range, and restores a range saved under its name. onResume registers for events at the
 * fastest rate; onPause unregisters and saves the range. Static getters pass the newest values,
 * range, thickness and delay to callers outside the activity.
 */
package ts.zac.sensors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Chart extends Activity implements SensorEventListener {


    /**
     * Static, so these values outlive one activity instance and are read through the static
     * getters; each onCreate and event overwrites them.
     */
    private static SensorManager sensorManager;
    private static Sensor sensore;
    private static float[] werte;
    private static float currMin;
    private static float currMax;
    private static float min;
    private static float max;
    private static int len;
    private static int thick;
    private static int delay;
    private static int fontChart;
    private final int androidVersion = Build.VERSION.SDK_INT;
    private long timePrev;
    private SharedPreferences prefs;
    private String sensorName;
    private List<String> values;

    /**
     * Called when the activity is first created.
     */

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        values = new ArrayList<>();

        setContentView(R.layout.draw);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        Intent intent = getIntent();
        sensorName = intent.getStringExtra("sensor");
        // -1 when the extra is absent; only a sensor listed under this type whose name equals
        // sensorName exactly is used.
        int category = intent.getIntExtra("category", -1);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        float tempMax;
        float tempMin;

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> deviceSensors = sensorManager.getSensorList(category);
        for (Sensor sensor : deviceSensors) {
            if (sensor.getName().equals(sensorName)) {

                // max starts as the sensor's maximum range, and the branches below set min from
                // it, symmetric by default, e.g. 19.6 gives -19.6..19.6.
                max = sensor.getMaximumRange();
                // Both default to 0, so a sensor with no saved range yields equal values and falls
                // back to the default range below.
                tempMin = prefs.getFloat(sensorName + "_min", 0);
                tempMax = prefs.getFloat(sensorName + "_max", 0);



                // Pressure and light, and the step counter from KitKat on, only report non-negative values
                if (category == Sensor.TYPE_PRESSURE) {min = 0; }
                else if  ((androidVersion >= Build.VERSION_CODES.KITKAT && category == Sensor.TYPE_STEP_COUNTER) || category == Sensor.TYPE_LIGHT) {min =0;}
                else if ((androidVersion >= Build.VERSION_CODES.KITKAT && category == Sensor.TYPE_STEP_DETECTOR)
                        || category >= 22 && category <= 26
                ) {

                    // Step detector and types 22 to 26 get a fixed -2..2 range that replaces the
                    // reported maximum.
                    min = -2; max =2;

                }

                else {min = -max;}

                delay = sensor.getMinDelay();



                // A saved range is used only when its two ends differ.
                if (tempMin != tempMax) {
                    currMin = tempMin;
                    currMax = tempMax;
                } else {
                    currMin = min;
                    currMax = max;

                }
                sensore = sensor;
                break;

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        //Stops detecting a sensor's raw data.

        sensorManager.unregisterListener(this, sensore);
        // Saved under the sensor's name, so each sensor keeps its own zoom.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(sensorName + "_min", currMin);
        editor.putFloat(sensorName + "_max", currMax);

        editor.apply();

    }

    @Override
    protected void onResume() {
        super.onResume();
        thick = prefs.getInt("thickness", 3);
        fontChart = prefs.getInt("fontChart", 14);
        lock_orientation();
        TextView tv = findViewById(R.id.title);

        tv.setText(sensorName);
        tv = findViewById(R.id.title3);
        tv.setTextSize(fontChart);
        tv.setText(showRange(currMin, currMax));
        tv = findViewById(R.id.acc);
        tv.setTextSize(fontChart);
        tv = findViewById(R.id.values);
        tv.setTextSize(fontChart);

        sensorManager.registerListener(this, sensore, SensorManager.SENSOR_DELAY_FASTEST);
        //Registers a listener for the sensor.
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The loop below reads values by index, so it must hold exactly one string per element of
        // werte.
        values.clear();
        long timeNow = System.currentTimeMillis();
        long timediff = timeNow - timePrev;

        // werte and len change on every event, even when the text is not redrawn, so get_werte
        // always sees the newest sample.
        werte = event.values.clone();
        len = werte.length;
        StringBuilder tvText = new StringBuilder();

        // timePrev starts at 0, so the first event always redraws; after that the text changes at
        // most about five times a second.
        if (timediff > 200) {
            timePrev = timeNow;
            for (float f : werte) {
                // Width 10 with five decimals, e.g. 9.81 becomes "   9.81000".
                values.add(String.format("%10.5f", f));
            }
            TextView tv = findViewById(R.id.values);
            for (int i = 0; i < werte.length; i++) {
                if (i > 0) {
                    tvText.append("  ");
                }
                tvText.append(values.get(i));
            }
            tv.setText(tvText);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.d("DEBUGGG", "" + accuracy);
        ((TextView) findViewById(R.id.acc)).setText("Accuracy: " + Util.accuracy2text(accuracy));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.zoom, menu);
        return true;
    }

    @SuppressWarnings({"deprecation", "unused"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Each end halves toward zero unless it lies outside the default range, where it snaps
        // back; with min -20, max 20 and range -22..22, one step gives -20..20, the next -10..10.
        if (id == R.id.zoom_in) {
            if (currMin < min) {
                currMin = min;
            } else {
                currMin /= 2;
            }
            if (currMax > max) {
                currMax = max;
            } else {
                currMax /= 2;
            }

        } else if (id == R.id.zoom_out) {
            // Each end doubles, but one that would pass the default limit is set 10% beyond it,
            // e.g. max 20 and currMax 15 give 22, not 30.
            if (currMax * 2 > max) {
                currMax = (float) (max * 1.1);

            } else {
                currMax *= 2;

            }
            if (currMin * 2 < min) {
                currMin = (float) (min * 1.1);
            } else {
                currMin *= 2;

            }

        } else if (id == R.id.action_settings) {
            Intent settings = new Intent(this, Settings.class);
            startActivity(settings);
            return true;
        }


        TextView tv = findViewById(R.id.title3);
        tv.setTextSize(fontChart);
        tv.setText(showRange(currMin, currMax));


        return super.onOptionsItemSelected(item);
    }

    static float[] get_werte() {
        return Chart.werte;
    }

    static int get_len() {
        return Chart.len;
    }

    static float get_currMin() {
        return currMin;
    }

    static float get_currMax() {
        return currMax;
    }

    static int getThick() {
        return thick;

    }

    /**
     * Converts microseconds to whole milliseconds by integer division, e.g. 5000 gives 5 and 500
     * gives 0; zero or negative gives 0.
     */
    static long get_delay() {
        if (delay > 0) {
            return delay / 1000;
        } else {
            return 0;
        }


    }

    private void lock_orientation() {
        // The stored value must be non-empty, since only its first character is passed on.
        String neworientation = prefs.getString("orientation", "S");
        char neworientationAsChar = neworientation.charAt(0);
        int currentdisplayrotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getRotation();
        int neworientation_int = Util.get_orientation(currentdisplayrotation, neworientationAsChar);
        setRequestedOrientation(neworientation_int);
    }

    public static String showRange(float min, float max) {

        // Non-breaking spaces keep the ends and the dots together if the label wraps.
        return "Chart range: " + float2dec(min) + "\u00A0"
                + ".." + "\u00A0" + float2dec(max);

    }

    private static String float2dec(float f) {
        // Drops a trailing ".0" by printing the integer part, e.g. 3.0 gives "3" while 2.5 stays
        // "2.5".
        String number = String.valueOf(f);

        if (number.endsWith(".0")) {
            number = String.valueOf((int) f);

        }

        return number;
    }


}
