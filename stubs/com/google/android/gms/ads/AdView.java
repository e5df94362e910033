/*
 * Stand-in for the ad service's banner view (no registry here serves the ad SDK). It shows a plain
 * grey banner, fetches nothing and shows no ad; it has only the members that the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Does nothing here, whereas the ad SDK's destroy releases the view's ad resources.
     */
    public void destroy() {
    }
}
