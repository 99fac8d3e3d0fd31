/*
 * Turns pointer positions, mapped into the parent's coordinates, into translation, scale and
 * rotation of the touched view. State from the previous event (last position, finger spacing and
 * angle) lives in fields, so these fields describe the gesture on one view at a time.
 */
package com.talvafen.commonproject;

import android.view.MotionEvent;
import android.view.View;

/** One finger moves the view it is set on, two fingers scale and rotate it; the frame view stays above it. */
public class MultiTouchListener implements View.OnTouchListener {

    private final View frameView;
    private float lastX, lastY, lastSpacing, lastAngle;

    public MultiTouchListener(View frameView) {
        this.frameView = frameView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // When the first finger lifts while another stays down, the remaining finger (index 1) is
        // tracked, so lastX/lastY continue from it and the view does not jump.
        int first = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        float[] p = inParent(view, event, first);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (frameView != null) {
                    frameView.bringToFront();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger sets the baseline spacing and angle that the next move compares
                // against.
                float[] q = inParent(view, event, 1);
                lastSpacing = spacing(p, q);
                lastAngle = angle(p, q);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float[] second = inParent(view, event, 1);
                    float spacing = spacing(p, second), angle = angle(p, second);
                    if (lastSpacing > 0) {
                        // Scale is multiplied by the spacing ratio: fingers going from 100 to 150
                        // px apart turn scale 1.0 into 1.5. A zero baseline skips scaling.
                        view.setScaleX(view.getScaleX() * spacing / lastSpacing);
                        view.setScaleY(view.getScaleY() * spacing / lastSpacing);
                    }
                    view.setRotation(view.getRotation() + angle - lastAngle);
                    lastSpacing = spacing;
                    lastAngle = angle;
                } else {
                    view.setTranslationX(view.getTranslationX() + p[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + p[1] - lastY);
                }
                break;
        }
        // Updated on every event, including DOWN, which sets the baseline for the first move.
        lastX = p[0];
        lastY = p[1];
        return true;
    }

    // The pointer's place in the parent, where it stays put while the view moves under it.
    private static float[] inParent(View view, MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        view.getMatrix().mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
        return point;
    }

    private static float spacing(float[] a, float[] b) {
        return (float) Math.hypot(a[0] - b[0], a[1] - b[1]);
    }

    private static float angle(float[] a, float[] b) {
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }
}
