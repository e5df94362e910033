/*
 * Draws a scrolling line chart of the latest readings from Chart, or from Chart2 when the view
 * sits in a Chart2. A Runnable runs while the view is attached to its window. Each run copies the
 * current value array into a bounded list of samples and invalidates the view. onDraw then maps
 * every kept sample onto the view, one coloured path per value index. The range bounds, value
 * count and stroke width are read from the chart's static getters at draw time, so a zoom shows on
 * the next redraw without touching the stored samples.
 */
package ts.zac.sensors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Plots the readings of the chart that shows it, Chart or Chart2, over time: each value is one
 * line, scaled between the chart's range bounds and drawn with its line thickness. It reads the
 * charts' static getters, takes a sample on a timer and redraws.
 */
public class ChartView extends View {
    /**
     * Samples kept; the oldest is dropped when a new one comes.
     */
    private static final int SAMPLES = 100;
    /**
     * Shortest time in ms between two samples, so a sensor delay of 0 does not spin.
     */
    private static final long MIN_DELAY = 20;
    /**
     * Value index v draws in COLORS[v % 6], so a seventh value reuses the first colour.
     */
    private static final int[] COLORS = {Color.RED, Color.BLUE, 0xFF008000, Color.MAGENTA, 0xFFFF8000, Color.BLACK};
    /**
     * Fixed when the view is built: any context other than a Chart2 makes the view sample Chart.
     */
    private final boolean temperatures = getContext() instanceof Chart2;
    private final List<float[]> samples = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            sample();
            // Chart2 polls the zones once a second.
            postDelayed(this, temperatures ? 1000 : Math.max(Chart.get_delay(), MIN_DELAY));
        }
    };

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void sample() {
        int len = temperatures ? Chart2.get_len() : Chart.get_len();
        if (len > 0) {
            float[] werte = temperatures ? Chart2.get_werte() : Chart.get_werte();
            // Stored as a copy, so a later change to the array the getter returns leaves this
            // sample as it was.
            samples.add(werte.clone());
            if (samples.size() > SAMPLES)
                samples.remove(0);
        }
        // Redraws even when no value was taken, so a changed range still shows.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the loop; the first sample is taken on a later pass of the message queue, not
        // inside this call.
        post(sampler);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(sampler);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float min = temperatures ? Chart2.getMin() : Chart.get_currMin();
        float max = temperatures ? Chart2.getMax() : Chart.get_currMax();
        int len = temperatures ? Chart2.get_len() : Chart.get_len();
        // With max equal to min the scale below would divide by zero, and with max below min the
        // chart would flip, so nothing is drawn.
        if (max <= min || samples.isEmpty())
            return;

        float h = getHeight();
        // SAMPLES points span the full width with SAMPLES - 1 gaps: for width 990 the step is 10,
        // and sample 99 lands at x = 990.
        float step = (float) getWidth() / (SAMPLES - 1);
        paint.setStrokeWidth(temperatures ? Chart2.getThick() : Chart.getThick());
        for (int v = 0; v < len; v++) {
            paint.setColor(COLORS[v % COLORS.length]);
            Path line = new Path();
            for (int s = 0; s < samples.size(); s++) {
                float[] werte = samples.get(s);
                // A sample taken when fewer values were reported has no entry for v and is
                // skipped, so the path joins its neighbours.
                if (v >= werte.length)
                    continue;

                float x = s * step;
                // Example: with range -20..20 and height 400, value 10 gives y = 400 * 10 / 40 =
                // 100, a quarter of the way down. Values outside the range land off the view.
                float y = h * (max - werte[v]) / (max - min);
                if (line.isEmpty())
                    line.moveTo(x, y);
                else
                    line.lineTo(x, y);
            }
            canvas.drawPath(line, paint);
        }
    }
}
