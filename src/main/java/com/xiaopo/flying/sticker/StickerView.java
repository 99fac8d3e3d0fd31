/*
 * Draws stickers over the child views and lets the user pick the topmost one, drag it, scale and
 * rotate it around its centre through one corner icon, or delete it through the other.
 * onInterceptTouchEvent claims a gesture only when its first touch hits an icon or a sticker.
 * onTouchEvent then sets a mode on DOWN, rebuilds the sticker's matrix from a snapshot on each
 * MOVE, and ends the gesture or deletes the sticker on UP. save renders the same drawing path into
 * a file, with hideMarks keeping the selection out of it.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.talvafen.commonproject.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A container drawing stickers above its children (the photo and the frame). When unlocked, a touch
 * on a sticker selects and drags it; the selected sticker shows a delete icon at its top-left corner
 * and a scale/rotate icon at its bottom-right corner.
 */
public class StickerView extends FrameLayout {

    /**
     * DELETE marks a gesture that started on the delete icon; the sticker is removed only if the
     * gesture also ends there.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM_ROTATE = 2, DELETE = 3;
    private static final int ICON_DELETE = 1, ICON_ZOOM = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Matrix of the handled sticker at DOWN. Every move starts again from it and applies the whole
     * offset since DOWN, so rounding does not build up.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * Sticker centre at DOWN, the pivot for scale and rotate and the origin for distance and
     * rotation.
     */
    private final PointF midPoint = new PointF();
    private final float iconRadius;

    private Sticker handling;
    private boolean locked;
    private boolean constrained;
    private boolean iconsEnabled;
    /**
     * True only while save draws, so the border and icons stay out of the image.
     */
    private boolean hideMarks;
    private int mode = NONE;
    private float downX, downY, oldDistance, oldRotation;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        iconMarkPaint.setStyle(Paint.Style.STROKE);
        iconMarkPaint.setStrokeWidth(2 * density);
        iconMarkPaint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    /** Enables the two icons of the selected sticker: delete (top-left) and scale/rotate (bottom-right). */
    public void configDefaultIcons() {
        iconsEnabled = true;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        mode = NONE;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Adds the sticker at the centre of the view and selects it. */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        placeAtCenter(sticker);
        handling = sticker;
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        handling = null;
        mode = NONE;
        invalidate();
    }

    private void placeAtCenter(Sticker sticker) {
        // Centres the sticker and shrinks it, never enlarges it, to fit the view. A 2000 x 400
        // sticker in a 1000 x 800 view is moved to (-500, 200), then scaled by 0.5 around (500,
        // 400). Sizes are clamped to 1 to avoid dividing by zero.
        int w = Math.max(1, sticker.getWidth()), h = Math.max(1, sticker.getHeight());
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        matrix.postTranslate((getWidth() - w) / 2f, (getHeight() - h) / 2f);
        float scale = Math.min(1f, Math.min((float) getWidth() / w, (float) getHeight() / h));
        if (scale < 1f) {
            matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so stickers cover the photo and frame; stickers draw in list
        // order, and the selection last.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handling != null && !locked && !hideMarks) {
            drawSelection(canvas, handling);
        }
    }

    private void drawSelection(Canvas canvas, Sticker sticker) {
        float[] p = sticker.getMappedCorners();
        // Corners come as TL (0,1), TR (2,3), BL (4,5), BR (6,7), so the four lines go TL, TR, BR,
        // BL and back.
        canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
        canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
        canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
        if (!iconsEnabled) {
            return;
        }
        // m = r / 2.5 sizes the white marks: a cross on the red delete circle and a small ring on
        // the blue scale circle.
        float r = iconRadius, m = iconRadius / 2.5f;
        iconPaint.setColor(Color.RED);
        canvas.drawCircle(p[0], p[1], r, iconPaint);
        canvas.drawLine(p[0] - m, p[1] - m, p[0] + m, p[1] + m, iconMarkPaint);
        canvas.drawLine(p[0] - m, p[1] + m, p[0] + m, p[1] - m, iconMarkPaint);
        iconPaint.setColor(Color.BLUE);
        canvas.drawCircle(p[6], p[7], r, iconPaint);
        canvas.drawCircle(p[6], p[7], m, iconMarkPaint);
    }

    /** The icon of the selected sticker under the point, or 0. */
    private int findIcon(float x, float y) {
        if (!iconsEnabled || handling == null) {
            return 0;
        }
        float[] p = handling.getMappedCorners();
        // Delete is tested first, so where the two circles overlap on a tiny sticker, delete wins.
        if (Math.hypot(x - p[0], y - p[1]) <= iconRadius) {
            return ICON_DELETE;
        }
        if (Math.hypot(x - p[6], y - p[7]) <= iconRadius) {
            return ICON_ZOOM;
        }
        return 0;
    }

    /** The topmost sticker under the point, or null. */
    private Sticker findSticker(float x, float y) {
        // Searching from the end of the list means the last-drawn (topmost) sticker wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX(), y = ev.getY();
            // Intercepting takes the gesture away from the children. Icons are checked too, since
            // their circles reach outside the sticker bounds.
            if (findIcon(x, y) != 0 || findSticker(x, y) != null) {
                return true;
            }
            // A touch on empty space clears the selection but is still left to the children.
            if (handling != null) {
                handling = null;
                invalidate();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(x, y);
            case MotionEvent.ACTION_MOVE:
                onMove(x, y);
                return mode != NONE;
            case MotionEvent.ACTION_UP:
                if (mode == DELETE && findIcon(x, y) == ICON_DELETE) {
                    stickers.remove(handling);
                    handling = null;
                    invalidate();
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while a gesture is
                // active.
                return mode != NONE;
        }
    }

    private boolean onDown(float x, float y) {
        downX = x;
        downY = y;
        int icon = findIcon(x, y);
        if (icon == ICON_DELETE) {
            mode = DELETE;
        } else if (icon == ICON_ZOOM) {
            mode = ZOOM_ROTATE;
            downMatrix.set(handling.getMatrix());
            PointF center = handling.getMappedCenter();
            midPoint.set(center.x, center.y);
            oldDistance = distance(x, y);
            oldRotation = rotation(x, y);
        } else {
            handling = findSticker(x, y);
            // Returning false on DOWN means the rest of this gesture is not delivered to this
            // view.
            if (handling == null) {
                mode = NONE;
                invalidate();
                return false;
            }
            mode = DRAG;
            downMatrix.set(handling.getMatrix());
        }
        invalidate();
        return true;
    }

    private void onMove(float x, float y) {
        if (handling == null || (mode != DRAG && mode != ZOOM_ROTATE)) {
            return;
        }
        Matrix matrix = handling.getMatrix();
        matrix.set(downMatrix);
        if (mode == DRAG) {
            matrix.postTranslate(x - downX, y - downY);
        } else if (oldDistance > 0) {
            // Scale is the ratio of the finger's distance from the centre now and at DOWN: 100 px,
            // then 150 px, gives 1.5. Rotation adds the change in angle around the same centre.
            float scale = distance(x, y) / oldDistance;
            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
            matrix.postRotate(rotation(x, y) - oldRotation, midPoint.x, midPoint.y);
        }
        if (constrained) {
            constrain(handling);
        }
        invalidate();
    }

    /** Shifts the sticker so that its mapped centre stays inside the view. */
    private void constrain(Sticker sticker) {
        PointF c = sticker.getMappedCenter();
        // Only the centre is kept inside: a centre at x = -30 in a 1000 px wide view is shifted by
        // +30, so up to half the sticker can still hang outside.
        float dx = c.x < 0 ? -c.x : c.x > getWidth() ? getWidth() - c.x : 0;
        float dy = c.y < 0 ? -c.y : c.y > getHeight() ? getHeight() - c.y : 0;
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private float distance(float x, float y) {
        return (float) Math.hypot(x - midPoint.x, y - midPoint.y);
    }

    private float rotation(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - midPoint.y, x - midPoint.x));
    }

    /**
     * Draws the view (children and stickers, without selection marks) into a new image file in the
     * album folder {@code folderName}; returns its absolute path, or null when it cannot be written.
     */
    public String save(String folderName, Bitmap.CompressFormat format) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        File folder = new File(FileUtil.getFolderName(folderName));
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        String extension = format == Bitmap.CompressFormat.JPEG ? ".jpg"
                : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
        long stamp = System.currentTimeMillis();
        File file = new File(folder, "IMG_" + stamp + extension);
        // On a name clash a counter is added: IMG_<stamp>.jpg, then IMG_<stamp>_1.jpg, _2 and so
        // on.
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, "IMG_" + stamp + "_" + i + extension);
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Canvas canvas = new Canvas(bitmap);
            if (format == Bitmap.CompressFormat.JPEG) {
                // JPEG has no alpha, so transparent areas get white behind them instead of turning
                // black.
                canvas.drawColor(Color.WHITE);
            }
            hideMarks = true;
            draw(canvas);
            // Quality 100 is ignored for PNG, which is lossless. A false return is turned into an
            // IOException so the partial file is deleted.
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            // Runs after success or failure, so the marks show again and the bitmap memory is
            // released.
            hideMarks = false;
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }
}
