/*
 * Start screen with a banner ad and two buttons; the temperature-zone button opens TempActivity,
 * and the sensors button, like any other clicked view, opens MainActivity. The ad view is paused,
 * resumed and destroyed along with the activity.
 */
package ts.zac.sensors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdView;

public class Choice extends Activity {


	private AdView adView;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.choice);
        adView = this.findViewById(R.id.adView);
        adView.loadAd(ad_request.get_adRequest());
        MyListener ml = new MyListener();
        findViewById(R.id.sensors).setOnClickListener(ml);
        findViewById(R.id.temp_zones).setOnClickListener(ml);

	}

	@Override
    public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}
	@Override
	protected void onResume(){
		super.onResume();
		if (adView != null){
			adView.resume();
		}
		
	}
	@Override
    public void onDestroy() {
	    // Destroy the AdView.
	    if (adView != null) {
	      adView.destroy();
	    }
	    super.onDestroy();
	  }

    /**
     * One listener serves both buttons and picks the target activity from the clicked view's id.
     */
    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent;
            int id = view.getId();
            if (id == R.id.sensors) {
                intent = new Intent(Choice.this, MainActivity.class);
            } else if (id == R.id.temp_zones) {
                intent = new Intent(Choice.this, TempActivity.class);

            } else {
                intent = new Intent(Choice.this, MainActivity.class);
            }

            startActivity(intent);



        }
    }
}
