/*
 * Maps sensor accuracy codes to labels, and resolves the orientation setting to a fixed screen
 * orientation. Both are pure functions of their arguments.
 */
package ts.zac.sensors;

import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.view.Surface;

/**
 * Helpers shared by the sensor list and the charts.
 */
class Util {
    /**
     * Gives the text for a sensor accuracy, one of SensorManager's SENSOR_STATUS_* values; any
     * other number is shown as it is.
     */
    static String accuracy2text(int accuracy) {
        // Example: SENSOR_STATUS_ACCURACY_LOW gives "Low", and 7 gives "Unknown (7)".
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                return "High";
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                return "Medium";
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                return "Low";
            case SensorManager.SENSOR_STATUS_UNRELIABLE:
                return "Unreliable";
            case SensorManager.SENSOR_STATUS_NO_CONTACT:
                return "No contact";
            default:
                return "Unknown (" + accuracy + ")";
        }
    }

    /**
     * Turns the orientation setting, P (portrait), L (landscape) or S (same as the main page),
     * into an ActivityInfo.SCREEN_ORIENTATION_* value. S keeps the orientation that the display
     * has now, given by its Surface.ROTATION_* rotation.
     */
    static int get_orientation(int rotation, char setting) {
        // P and L ignore the rotation; any other letter, not only S, takes the rotation branch
        // below.
        if (setting == 'P')
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (setting == 'L')
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        // Locks the screen to the orientation shown now: ROTATION_90 gives LANDSCAPE, ROTATION_180
        // gives REVERSE_PORTRAIT and ROTATION_270 gives REVERSE_LANDSCAPE. ROTATION_0 or any
        // unknown value gives PORTRAIT.
        switch (rotation) {
            case Surface.ROTATION_90:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_270:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }
}
