/*
 * Draws one bar per value in equal-width slots, scaled against the largest value, with a text row
 * of one and a half text heights kept free above and below the bars.
 */
package com.welralix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar for each value, labelled with its key below and its count above; the tallest bar fills
 * the height.
 */
public class BarChartView extends View {
    public List<Integer> values = new ArrayList<>();
    public List<String> keys = new ArrayList<>();
    public Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0xFF3F7BF6);
        textPaint.setColor(0xFF666666);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<Integer> values, List<String> keys) {
        // The lists are copied, so later changes by the caller reach the drawing only through
        // another setData.
        this.values = new ArrayList<>(values);
        this.keys = new ArrayList<>(keys);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (values.isEmpty()) {
            return;
        }
        // Starting at 1 keeps the division below from dividing by zero when every value is 0.
        int max = 1;
        for (Integer v : values) {
            max = Math.max(max, v);
        }
        float line = textPaint.getTextSize() * 1.5f;
        float slot = getWidth() / (float) values.size();
        float chart = getHeight() - 2 * line;
        for (int i = 0; i < values.size(); i++) {
            float cx = slot * i + slot / 2;
            // For textSize 20 and height 200, line is 30 and chart 140; with values 2 and 4, max
            // is 4 and the first bar's top is 30 + 140 × 0.5 = 100.
            float top = line + chart * (1 - values.get(i) / (float) max);
            // Each bar is half its slot wide, centred.
            canvas.drawRect(cx - slot / 4, top, cx + slot / 4, line + chart, barPaint);
            canvas.drawText(String.valueOf(values.get(i)), cx, top - line / 4, textPaint);
            // Keys shorter than values leave the later bars unlabelled.
            if (i < keys.size() && keys.get(i) != null) {
                canvas.drawText(keys.get(i), cx, getHeight() - line / 4, textPaint);
            }
        }
    }
}
