package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/** A drawable item placed on a {@link StickerView} by its matrix. */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();

    /** The matrix mapping the sticker's own bounds (0, 0, width, height) onto the view. */
    public Matrix getMatrix() {
        return matrix;
    }

    /** Draws the sticker, applying its matrix. */
    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /** The mapped corners: top-left, top-right, bottom-left, bottom-right as x, y pairs. */
    public float[] getMappedCorners() {
        float w = getWidth(), h = getHeight();
        float[] points = {0, 0, w, 0, 0, h, w, h};
        matrix.mapPoints(points);
        return points;
    }

    public PointF getMappedCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** Whether the point (in view coordinates) lies inside the sticker's mapped bounds. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
