/*
 * Charts device temperatures: the battery and each thermal zone listed by TempZones. onResume
 * restores the chart range, registers a receiver that keeps the latest battery temperature, and
 * starts a Handler loop calling sensorCheck every second; onPause stops both and saves the range.
 * Each check rebuilds the static werteList, zone temperatures first and battery last, and writes
 * the readings as text into the footer. Static getters give the values, range and line thickness
 * to outside callers.
 */
package ts.zac.sensors;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Chart2 extends Activity {


    /**
     * Handler period in ms and the hard chart limits in °C; any range reaching past a limit is
     * reset to -20..100.
     */
    private final int DELAY = 1000;
    private final float TEMP_MAX = 100;
    private final float TEMP_MIN = -20;
    private static ArrayList<Float> werteList;
    private static int len;
    private static float tempMax;
    private static float tempMin;
    private static float range;
    private static int thick;
    private static int fontChart;
    private ArrayList<String> zones;
    /**
     * Sentinel kept until the first battery broadcast arrives.
     */
    private float BatteryTemp = -273;
    private SharedPreferences prefs;
    private Handler h;
    private Runnable runnable;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setContentView(R.layout.draw2);

        zones = new ArrayList<>(TempZones.getTempZones());
    }

    @Override
    protected void onResume() {

        lock_orientation();
        thick = prefs.getInt("thickness", 1);
        fontChart = prefs.getInt("fontChart", 14);
        tempMin = prefs.getFloat("tempMin", TEMP_MIN);
        tempMax = prefs.getFloat("tempMax", TEMP_MAX);
        // A stored range whose min is not below its max is discarded.
        if (tempMin >=tempMax) {tempMin = TEMP_MIN; tempMax = TEMP_MAX;}
        range = tempMax-tempMin;

        TextView tv = findViewById(R.id.title3);
        tv.setTextSize(fontChart);
        tv.setText(Chart.showRange(tempMin, tempMax));

        h = new Handler();
        // The runnable posts itself again, so checks go on until onPause removes it.
        runnable = new Runnable() {
            @Override
            public void run() {
                sensorCheck();
                h.postDelayed(this, DELAY);
            }
        };
        h.postDelayed(runnable,DELAY);
        registerReceiver(broadcastreceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d("DEBUG", "Ch2 paused");
        // Undoes the registration made in onResume.
        unregisterReceiver(broadcastreceiver);
        if (h != null && runnable != null) {
            h.removeCallbacks(runnable);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("tempMin",tempMin);
        editor.putFloat("tempMax",tempMax);
        editor.apply();

            super.onPause();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.zoom, menu);
        return true;
    }

    @SuppressWarnings("unused")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id== R.id.zoom_in){
            // A quarter of the range comes off each end, halving it: -20..100 (120) becomes 10..70
            // (60).
            tempMax = tempMax-range/4;
            tempMin = tempMin+range/4;
            range = tempMax-tempMin;
            Log.d("DEBUG", "zoomin in");
        }
        else if (id == R.id.zoom_out){
            Log.d("DEBUG", "zoomin out");
            // Half the range is added to each end, doubling it: 10..70 becomes -20..100.
            tempMax +=range/2;
            tempMin -=range/2;
            range = tempMax-tempMin;

        }

        else if (id == R.id.action_settings) {
            Intent settings = new Intent(this, Settings.class);
            startActivity(settings);
            return true;
        }

        // Zooming out from -20..100 gives -80..160, which passes the limits and so resets to
        // -20..100.
        if(tempMax>TEMP_MAX || tempMin<TEMP_MIN){ tempMax =TEMP_MAX; tempMin = TEMP_MIN; range = tempMax-tempMin;}
        TextView tv = findViewById(R.id.title3);
        tv.setTextSize(fontChart);
        tv.setText(Chart.showRange(tempMin, tempMax));
        return super.onOptionsItemSelected(item);
    }

    static float[] get_werte() {
        // Copies the list from the last sensorCheck into a new primitive array on each call.
        float[] werte = new float[werteList.size()];
        int i = 0;

        for(float value: werteList)
        {
            werte[i] = value;
            i++;
        }
        return werte;
    }
    static int get_len() {
        return len;
    }

    static float getMax() {
        return tempMax;

    }

    static float getMin() {
        return tempMin;

    }

    private void lock_orientation() {
        String neworientation = prefs.getString("orientation", "L");
        char neworientationAsChar = neworientation.charAt(0);
        int currentdisplayrotation = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getRotation();
        int neworientation_int = Util.get_orientation(currentdisplayrotation, neworientationAsChar);
        setRequestedOrientation(neworientation_int);
    }




    private void sensorCheck() {
        // A fresh list each tick replaces the old one instead of growing it.
        werteList = new ArrayList<>();
        String text = readZones(zones, BatteryTemp, werteList, "  ");

        // The battery value goes last, after the zone values readZones added; len counts both.
        werteList.add(BatteryTemp);
        len = werteList.size();
        TextView tv = findViewById(R.id.footer);
        tv.setTextSize(fontChart);
        tv.setText(text);

    }

    /**
     * Reads each zone's temperature into werteList and gives the text "zone=value °C" for each,
     * followed by sep; the battery shows BatteryTemp. A zone without a readable temp file is left
     * out. TempActivity shows the same text.
     */
    static String readZones(List<String> zones, float BatteryTemp, List<Float> werteList, String sep) {
        StringBuilder sb = new StringBuilder();

        for (String zone : zones) {
            if (!zone.equals("battery")) {
                Log.d("DEBUG", "zona" + zone);
                String f = TempZones.processOutput("cat sys/class/thermal/" + zone + "/temp");
                if (f != null) {
                    float temp = fixTemp(f);
                    werteList.add(temp);
                    if (zone.startsWith("thermal_zone")) {
                        // "thermal_zone" is 12 characters, so thermal_zone3 is shown as tz3.
                        zone = "tz" + zone.substring(12);
                    }
                    sb.append(String.format("%s=%.1f %cC" + sep, zone, temp,'\u00B0'));
                }
            } else {
                // The battery entry is only shown here and adds nothing to werteList; the caller
                // appends it.
                sb.append(String.format("battery=%.1f %cC" + sep, BatteryTemp,'\u00B0'));
            }
        }
        return sb.toString();
    }
    private static float fixTemp(String reading){
        float temp = Float.parseFloat(reading);
        // Readings above 1000 count as millidegrees: "45000" gives 45.0, while "45" stays 45.
        if (temp > 1000) temp = (float) (temp / 1000.0);
        return temp;
    }
    private final BroadcastReceiver broadcastreceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {

            BatteryTemp = batteryTemp(intent);
        }
    };

    static float batteryTemp(Intent intent) {
        // The extra is in tenths of a degree, e.g. 315 gives 31.5; a missing extra gives 0.
        return (float) intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }

    static int getThick() {
        return thick;
    }





}
