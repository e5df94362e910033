/*
 * Lists every thermal zone plus the battery with its current temperature, and refreshes the text
 * on a repeating Handler loop. The zone names are found once, in onCreate. onResume rereads the
 * refresh delay and runs the loop at once, and onPause removes its pending run, so the loop lives
 * only while the screen is in front.
 */
package ts.zac.sensors;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each thermal zone and the battery with its temperature, read as Chart2 reads them and
 * refreshed every "refresh_t" ms as chosen in Settings. A tap opens the temperature chart.
 */
public class TempActivity extends Activity {
    private List<String> zones;
    private final Handler h = new Handler();
    private int delay;
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The battery broadcast is sticky, so the last one sent is read here without waiting.
            Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Without a battery broadcast, a fixed -273 is passed on in place of a reading.
            float batteryTemp = battery == null ? -273 : Chart2.batteryTemp(battery);
            ((TextView) findViewById(R.id.temps)).setText(
                    Chart2.readZones(zones, batteryTemp, new ArrayList<>(), "\n"));
            h.postDelayed(this, delay);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temp);
        zones = TempZones.getTempZones();
        findViewById(R.id.temp).setOnClickListener(v -> startActivity(new Intent(this, Chart2.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume so a delay chosen in Settings applies on return; 5000 ms is used
        // until one is stored.
        delay = getSharedPreferences("MyPrefs", MODE_PRIVATE).getInt("refresh_t", 5000);
        runnable.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        h.removeCallbacks(runnable);
    }
}
