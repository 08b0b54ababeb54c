/*
 * Draws an image in a view measured square from its width and, after setIsVideo(true), paints a
 * play triangle over its centre once the image is drawn. setIsVideo redraws at once, and onDraw
 * reads the flag on each pass.
 */
package com.welralix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A square image, as tall as it is wide; a video gets a play mark in its middle.
 */
public class ImageViewSquare extends AppCompatImageView {
    public boolean isVideo;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageViewSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xCCFFFFFF);
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Handing the width spec in as the height spec lets the height follow the width's
        // constraint, which makes the view square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isVideo) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // r is an eighth of the shorter side, so a 400-pixel view gives r = 50: a triangle 100
            // pixels tall with its tip 50 pixels right of centre.
            float r = Math.min(getWidth(), getHeight()) / 8f;
            Path play = new Path();
            play.moveTo(cx - r, cy - r);
            play.lineTo(cx + r, cy);
            play.lineTo(cx - r, cy + r);
            play.close();
            canvas.drawPath(play, paint);
        }
    }
}
