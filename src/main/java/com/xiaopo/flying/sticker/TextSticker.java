/*
 * Text sticker whose bounds either stay at a default 200 x 80 dp or are measured from the text.
 * Its text size is then shrunk toward 6 sp until the laid-out text fits those bounds. Setters that
 * change the layout clear staticLayout, and draw rebuilds it through resizeText.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** A sticker showing text laid out inside its bounds. */
public class TextSticker extends Sticker {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final DisplayMetrics metrics;
    private final float maxTextSize;
    private final float minTextSize;
    private final int padding;
    private int width;
    private int height;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, metrics);
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, metrics);
        padding = Math.round(8 * metrics.density);
        width = Math.round(200 * metrics.density);
        height = Math.round(80 * metrics.density);
        textPaint.setTextSize(maxTextSize);
        textPaint.setColor(Color.BLACK);
    }

    /** Sets the text; with {@code fitBounds} the bounds are measured from the text at the maximum size. */
    public TextSticker setText(String text, boolean fitBounds) {
        this.text = text == null ? "" : text;
        if (fitBounds) {
            textPaint.setTextSize(maxTextSize);
            float widest = 0;
            // Only the width comes from these measurements; the limit -1 keeps trailing empty
            // lines.
            for (String line : this.text.split("\n", -1)) {
                widest = Math.max(widest, textPaint.measureText(line));
            }
            // Example: a widest line of 301.2 px with 21 px padding gives ceil 302 + 42 = 344 px,
            // capped at the screen width and kept at least one pixel wider than the padding.
            width = (int) Math.ceil(widest) + 2 * padding;
            if (metrics.widthPixels > 2 * padding) {
                width = Math.min(width, metrics.widthPixels);
            }
            width = Math.max(width, 2 * padding + 1);
            // Height is measured at the maximum size and the same text width, so resizeText will
            // not need to shrink a text fitted this way.
            height = buildLayout(width - 2 * padding).getHeight() + 2 * padding;
        }
        staticLayout = null;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        staticLayout = null;
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment == null ? Layout.Alignment.ALIGN_CENTER : alignment;
        staticLayout = null;
        return this;
    }

    /** Lays the text out to the bounds, shrinking the text size until it fits (down to a minimum). */
    public TextSticker resizeText() {
        int availableWidth = Math.max(1, width - 2 * padding);
        int availableHeight = Math.max(1, height - 2 * padding);
        float size = maxTextSize;
        textPaint.setTextSize(size);
        StaticLayout layout = buildLayout(availableWidth);
        // Steps down by 1 px per try. From 84 px (32 sp at density 2.625) it tries 83, 82 and so
        // on, with the last step clamped to 6 sp. At the minimum it stops even if the text is
        // still too tall.
        while (layout.getHeight() > availableHeight && size > minTextSize) {
            size = Math.max(minTextSize, size - 1);
            textPaint.setTextSize(size);
            layout = buildLayout(availableWidth);
        }
        staticLayout = layout;
        return this;
    }

    @SuppressWarnings("deprecation")
    private StaticLayout buildLayout(int layoutWidth) {
        // With spacing multiplier 1, extra 0 and no font padding, the layout height covers only
        // the lines.
        return new StaticLayout(text, textPaint, layoutWidth, alignment, 1f, 0f, false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (staticLayout == null) {
            resizeText();
        }
        canvas.save();
        canvas.concat(getMatrix());
        // Centres the text block vertically in sticker-local coordinates: bounds 210 px high and a
        // 120 px layout give a 45 px offset, which turns negative when the text could not shrink
        // enough.
        canvas.translate(padding, (height - staticLayout.getHeight()) / 2f);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
