/*
 * Wraps GradientDrawable so that its size, background color, corner radius and stroke can be read
 * back. Each setter stores its value in a field and pushes it to the drawable, and each getter
 * returns that field.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class RectangleDrawable extends GradientDrawable {
    /**
     * Shape 0 is GradientDrawable.RECTANGLE and color 0 is fully transparent, so a new instance is
     * a clear rectangle with no stroke.
     */
    private int width, height, radius, shape = 0, color = 0, strokeWidth = 0, strokeColor = Color.BLACK;

    public RectangleDrawable(int width, int height) {
        this.width = width;
        this.height = height;
        setSize(width, height);
        setShape(shape);
        setColor(color);
    }

    public void setBackgroundColor(final int color) {
        this.color = color;
        setColor(color);
    }

    public int getBackgroundColor() {
        return color;
    }

    public void setWidth(final int width) {
        this.width = width;
        setSize(width, height);
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(final int height) {
        this.height = height;
        setSize(width, height);
    }

    public int getHeight() {
        return height;
    }

    public void setRadius(final int radius) {
        this.radius = radius;
        setCornerRadius(radius);
    }

    public int getRadius() {
        return radius;
    }

    /**
     * setStroke takes both the width and the color, so each stroke setter resends the stored pair.
     * With the default width of 0, changing only the color draws nothing visible.
     */
    public void setStrokeColor(final int color) {
        this.strokeColor = color;
        setStroke(strokeWidth, strokeColor);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeWidth(final int strokeWidth) {
        this.strokeWidth = strokeWidth;
        setStroke(strokeWidth, strokeColor);
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }
}
