/*
 * Draws a circle behind a text view's own text. Each draw paints a full circle in the stroke
 * color, then a smaller circle in the fill color inset by the stroke width, and only then lets the
 * text view draw on top. The setters only store values, which the next draw reads.
 */
package com.bravelix.horizontalscrollmenulibrary.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CircularTextView extends AppCompatTextView {

    /**
     * Left unset this is 0, which as a color int is fully transparent, so no ring shows until
     * setStrokeColor is called.
     */
    int strokeColor;
    int solidColor = Color.parseColor("#ff0000");

    private float strokeWidth;

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint panelSolidColor = new Paint();
        panelSolidColor.setColor(solidColor);
        panelSolidColor.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint panelStrokeColor = new Paint();
        panelStrokeColor.setColor(strokeColor);
        panelStrokeColor.setFlags(Paint.ANTI_ALIAS_FLAG);

        int viewHeight = getHeight();
        int viewWidth = getWidth();

        // The side is the larger dimension: a 100 by 60 view gives 100, radius 50, and circles
        // centred at (50, 50).
        int viewSize = viewHeight;
        if (viewHeight <= viewWidth) {
            viewSize = viewWidth;
        }

        int radius = viewSize / 2;
        float radiusFloat = radius;

        if (viewHeight != viewWidth) {
            this.setHeight(viewSize);
            this.setWidth(viewSize);
        }

        // draw circle
        canvas.drawCircle(radiusFloat, radiusFloat, radiusFloat, panelStrokeColor); // draw border
        // The fill is smaller by strokeWidth, so the stroke-colored circle shows only as a ring of
        // that width.
        canvas.drawCircle(radiusFloat, radiusFloat, radiusFloat - strokeWidth, panelSolidColor); // draw inner fill

        super.draw(canvas);
    }

    public void setStrokeWidth(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // For example, 2 dp at density 3.0 gives 6 px.
        strokeWidth = dp * scale;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
    }
}
