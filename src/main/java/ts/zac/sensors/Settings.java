/*
 * Lets the user pick five values with spinners (sensor refresh rate, temperature refresh rate,
 * orientation, thickness and chart font) and keeps them in the "MyPrefs" preferences that
 * MainActivity also reads. onCreate reads the stored values and turns each into a spinner position
 * with a value2pos overload, using a default position when no entry matches. On Back,
 * store_settings turns each selected position into a value through the pos2 helpers and writes all
 * five with apply.
 */
package ts.zac.sensors;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class Settings extends Activity {
    private Spinner spinner1s;
    private Spinner spinner1t;
    private Spinner spinner2;
    private Spinner spinner3;
    private Spinner spinner4;
    /**
     * Labels and refresh_s are parallel arrays: label k names refresh_s[k] ms, so "5 sec" at k = 2
     * is 5000, and "never" stores 86400000 ms, one day.
     */
    private final String[] items1s = new String[]{"500 msec", "1 sec", "5 sec", "10 sec", "30 sec", "1 min", "10 min", "never"};
    private final int[] refresh_s = new int[]{500, 1000, 5000, 10000, 30000, 60000, 600000, 86400000};
    /**
     * Same pairing as items1s, but starting at "5 sec", so position 2 here is 30000 ms.
     */
    private final String[] items1t = new String[]{"5 sec", "10 sec", "30 sec", "1 min", "10 min", "never"};
    private final int[] refresh_t = new int[]{5000, 10000, 30000, 60000, 600000, 86400000};
    /**
     * Only the first letter, P, L or S, is stored, and value2pos matches on it.
     */
    private final String[] items2 = new String[]{"Portrait", "Landscape", "Same as main page"};
    private final String[] items3 = new String[]{"1", "3", "5", "7"};
    private final String[] items4 = new String[]{"14", "16", "18"};
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Same keys and defaults that store_settings writes; refresh_s is also read by
        // MainActivity.
        int r_s = prefs.getInt("refresh_s", 5000);
        int r_t = prefs.getInt("refresh_t", 5000);
        char o = prefs.getString("orientation", "P").charAt(0);
        int t = prefs.getInt("thickness", 5);
        int f = prefs.getInt("fontChart", 14);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        spinner1s = findViewById(R.id.spinnerRateSens);
        spinner1t = findViewById(R.id.spinnerRateTemp);
        spinner2 = findViewById(R.id.spinnerOri);
        spinner3 = findViewById(R.id.spinnerThick);
        spinner4 = findViewById(R.id.spinnerFont);
        ArrayAdapter<String> adapter1s = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items1s);
        ArrayAdapter<String> adapter1t = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items1t);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items2);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items3);
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items4);

        // mit folgender zeile wird die liste der moeglichkeiten festgelegt
        spinner1s.setAdapter(adapter1s);
        spinner1t.setAdapter(adapter1t);
        spinner2.setAdapter(adapter2);
        spinner3.setAdapter(adapter3);
        spinner4.setAdapter(adapter4);

        // Default positions apply when the stored value is not listed: a stored font of 15 selects
        // "14" at position 0, and a refresh_s of 2000 selects "5 sec" at position 2.
        spinner1s.setSelection(value2pos(r_s, refresh_s, 2));
        spinner1t.setSelection(value2pos(r_t, refresh_t, 0));
        spinner2.setSelection(value2pos(o, items2, 0));
        spinner3.setSelection(value2pos(t, items3, 2));
        spinner4.setSelection(value2pos(f, items4, 0));
    }

    /**
     * Parses each label as an int and returns the first equal index, so thickness 5 matches "5" at
     * position 2; every label must be numeric or parseInt throws.
     */
    private int value2pos(int val, String[] items, int defaultPos) {
        int pos = defaultPos;

        for (int i = 0; i < items.length; i++) {
            if (val == Integer.parseInt(items[i])) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    private int value2pos(int val, int[] items, int defaultPos) {
        int pos = defaultPos;

        for (int i = 0; i < items.length; i++) {
            if (val == items[i]) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    /**
     * Compares the stored letter with each label's first character, so 'L' gives position 1.
     */
    private int value2pos(char val, String[] items, int defaultPos) {
        int pos = defaultPos;

        for (int i = 0; i < items.length; i++) {
            if (val == items[i].charAt(0)) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    private char pos2ori(int pos, String[] items2) {
        if (pos < 0 || pos >= items2.length)
            pos = 0;

        return items2[pos].charAt(0);
    }

    /**
     * Out-of-range positions, such as -1 when nothing is selected, fall back to position 2, which
     * is 5000 ms in refresh_s and 30000 ms in refresh_t.
     */
    private int pos2refresh(int pos, int[] refresh) {
        if (pos < 0 || pos >= refresh.length)
            pos = 2;

        return refresh[pos];
    }

    /**
     * Out-of-range positions fall back to the first entry, which is 1 here, as the other two pos2
     * helpers give 14 for the font and P for the orientation.
     */
    private int pos2thickness(int pos, String[] items3) {
        if (pos < 0 || pos >= items3.length)
            pos = 0;

        return Integer.parseInt(items3[pos]);
    }

    private int pos2font(int pos, String[] items4) {
        if (pos < 0 || pos >= items4.length)
            pos = 0;

        return Integer.parseInt(items4[pos]);
    }

    @Override
    public void onBackPressed() {
        // Settings are written only when leaving by Back; no other path in this activity saves
        // them.
        store_settings();

        super.onBackPressed();
    }

    private void store_settings() {
        int spinner1_sensor_pos = spinner1s.getSelectedItemPosition();
        int spinner1_temp_pos = spinner1t.getSelectedItemPosition();
        int spinner2_pos = spinner2.getSelectedItemPosition();
        int spinner3_pos = spinner3.getSelectedItemPosition();
        int spinner4_pos = spinner4.getSelectedItemPosition();

        int rs = pos2refresh(spinner1_sensor_pos, refresh_s);
        int rt = pos2refresh(spinner1_temp_pos, refresh_t);
        char o = pos2ori(spinner2_pos, items2);
        int t = pos2thickness(spinner3_pos, items3);
        int f = pos2font(spinner4_pos, items4);

        prefs = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("refresh_s", rs);
        editor.putInt("refresh_t", rt);
        editor.putString("orientation", String.valueOf(o));
        editor.putInt("thickness", t);
        Log.d("DEBUG", "saving " + f);
        editor.putInt("fontChart", f);
        editor.apply();
    }
}
