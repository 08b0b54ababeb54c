/*
 * Displays an image clipped to a rounded rectangle inside its padding and can size itself from a
 * width/height ratio. initAttributes reads the roundRadius attribute into all eight radii and
 * creates the clip path. onDraw rebuilds the path from the current bounds and radii before
 * drawing, and onMeasure applies the ratio fields and the optional maxHeight.
 */
package com.welralix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import fish.schedule.todo.reminder.R;

public class CustomRoundAngleImageView extends AppCompatImageView {
    public float[] cornerRadii;
    public float cornerRadius;
    public RectF bounds = new RectF();
    public Path clipPath;
    public int ratioWidth;
    public int ratioHeight;
    public int bgColor;
    public boolean useInit;
    public boolean drawBgColor;
    public int maxHeight;

    /**
     * This constructor and the two-argument one chain to the three-argument one, which already
     * runs initAttributes, and then run it again. It rebuilds its array and path each time, so
     * repeated runs leave the same state.
     */
    public CustomRoundAngleImageView(Context context) {
        this(context, null);
        initAttributes(context,null);
    }

    /**
     * Sets all eight entries, the x and y radius of each of the four corners, to one value.
     * obtainStyledAttributes also accepts null attrs and then yields the default 0.
     */
    public final void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        bgColor = ContextCompat.getColor(context, R.color.cq);
        cornerRadii = new float[8];
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundAngleImageView);
        cornerRadius = typedArray.getDimensionPixelOffset(R.styleable.CustomRoundAngleImageView_roundRadius, 0);
        typedArray.recycle();
        for (int i = 0; i < 8; i++) {
            cornerRadii[i] = cornerRadius;
        }
        clipPath = new Path();
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context,attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // The clip is set before the background fill and super.onDraw, so both stay within the
        // rounded shape.
        clipPath.rewind();
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // The background color is painted only when enabled and no drawable is set.
        if (drawBgColor) {
            if (getDrawable()==null)
                canvas.drawColor(bgColor);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a positive ratio the standard measurement applies, and with useInit the ratio
        // fields become the pixel size, ignoring the specs. Otherwise height follows width: a 16:9
        // ratio and width 320 give 180, and with maxHeight 120 the width scales to 320·120/180 =
        // 213 and the height becomes 120.
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (useInit){
                int width = ratioWidth;
                int height = ratioHeight;
                setMeasuredDimension(width,height);
            }else {
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                int height = View.MeasureSpec.getSize(heightMeasureSpec);
                float ratio = ((float)ratioHeight) / ratioWidth;
                // A width of 0 keeps the spec's height.
                if (width > 0) {
                    height = (int) (width * ratio);
                }
                if (maxHeight>0 && height>maxHeight){
                    width = (int)(width*maxHeight/(float)height);
                    height = maxHeight;
                }
                setMeasuredDimension(width, height);
            }
        }
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        for (int i = 0; i < 8; i++) {
            cornerRadii[i] = this.cornerRadius;
        }
        postInvalidate();
    }

    /**
     * The array is stored, not copied, so setCornerRadius later writes into the caller's array. It
     * must hold at least eight values, and no redraw is requested.
     */
    public void setCornerRadii(float[] cornerRadii) {
        this.cornerRadii = cornerRadii;
    }

    public void setDrawBgColor(boolean drawBgColor) {
        this.drawBgColor = drawBgColor;
    }

    public void setUseInit(boolean useInit) {
        this.useInit = useInit;
    }

    public void setShowMaxHeight(int maxHeight){
        this.maxHeight = maxHeight;
    }
}
