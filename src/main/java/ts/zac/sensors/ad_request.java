/*
 * Builds a plain AdRequest with no extras, a new one on every call.
 */
package ts.zac.sensors;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the request that the ad banners of the start screen and the sensor list load.
 */
class ad_request {
    static AdRequest get_adRequest() {
        return new AdRequest.Builder().build();
    }
}
