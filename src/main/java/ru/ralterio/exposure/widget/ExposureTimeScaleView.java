package ru.ralterio.exposure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A scale of whole-stop exposure times, from 1/4000 s to 30 s, with the time of the current
 * reading marked on it.
 */
public final class ExposureTimeScaleView extends View {
    /** The stops of the scale, as the denominator of 1/n s (negative: whole seconds). */
    private static final int[] STOPS = {4000, 2000, 1000, 500, 250, 125, 60, 30, 15, 8, 4, 2, 1, -2, -4, -8, -15, -30};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The marked time in seconds, 0 before the first reading. */
    public double exposureTime;

    public ExposureTimeScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setExposureTime(double seconds) {
        exposureTime = seconds;
        invalidate();
    }

    /** The time as a photographer reads it: "1/125 s" below a second, "2 s" above. */
    public static String format(double seconds) {
        if (seconds >= 1) {
            return Math.round(seconds * 10) / 10.0 + " s";
        }
        return "1/" + Math.round(1 / seconds) + " s";
    }

    public String getLabel() {
        return exposureTime > 0 ? format(exposureTime) : "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) STOPS.length;
        float baseline = getHeight() - paint.descent();
        paint.setColor(Color.WHITE);
        float end = 0;
        for (int i = 0; i < STOPS.length; i++) {
            String text = STOPS[i] > 0 ? (STOPS[i] == 1 ? "1" : "1/" + STOPS[i]) : -STOPS[i] + "\"";
            if (i * step < end) {
                continue; // it would run into the label before it
            }
            canvas.drawText(text, i * step, baseline, paint);
            end = i * step + paint.measureText(text + " ");
        }
        if (exposureTime > 0) {
            // log2 position between 1/4000 s (left) and 30 s (right)
            double stops = Math.log(exposureTime * 4000) / Math.log(2);
            float x = (float) Math.max(0, Math.min(STOPS.length - 1, stops)) * step;
            paint.setColor(0xFF80C0FF);
            canvas.drawRect(x, 0, x + step, getHeight() / 2f, paint);
            // the marked time beside the mark, on its left where the right has no room
            String label = " " + getLabel() + " ";
            float width = paint.measureText(label);
            canvas.drawText(label, x + step + width <= getWidth() ? x + step : x - width, getHeight() / 2f - paint.descent(), paint);
        }
    }
}
