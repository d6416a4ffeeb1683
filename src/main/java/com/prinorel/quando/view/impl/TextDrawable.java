/*
 * Lays out and paints a block of word-wrapped text inside the drawable's bounds, with the text and
 * alignment following the layout direction. Setting the text, setting the line limit or changing
 * the bounds rebuilds the list of lines through calculateLines, and draw only paints that list.
 * Setting the size or typeface changes the paint without rebuilding the lines, so set them before
 * setting the text. If the text runs past the lines that fit, the last line ends with an ellipsis.
 */
package com.prinorel.quando.view.impl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.annotation.RawRes;
import android.text.TextPaint;

import com.prinorel.quando.App;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.view.base.RTLUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TextDrawable extends Drawable {
    /**
     * Wrapped lines from the last layout pass, in drawing order; they are rebuilt from scratch
     * each time.
     */
    private final List<String> lines;
    private final TextPaint paint;
    private String originalText;
    /**
     * Distance in pixels between baselines, taken from the paint's letter height in
     * calculateLines.
     */
    private int lineHeight;
    private int maxLines = Integer.MAX_VALUE;

    public TextDrawable() {
        this.lines = new SafeList<>();
        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The alignment is fixed when the drawable is built, and it matches the x anchor that draw
        // picks from the same RTL check.
        this.paint.setTextAlign(RTLUtils.isRTL() ? Paint.Align.RIGHT : Paint.Align.LEFT);
        this.paint.setColor(Color.BLACK);
    }

    @Override
    public void draw(Canvas canvas) {
        // With right alignment the right bound is the text's end, so RTL lines hang from the right
        // edge.
        int x = RTLUtils.isRTL() ? getBounds().right : getBounds().left;
        // drawText takes a baseline, so the first line starts one lineHeight below the top to keep
        // its letters inside the bounds.
        int y = getBounds().top + lineHeight;
        for (String line : lines) {
            canvas.drawText(line, x, y, paint);
            y += lineHeight;
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        calculateLines();
    }

    public void setText(String text) {
        this.originalText = text;
        calculateLines();
    }

    public void setTextColor(@ColorInt int color) {
        this.paint.setColor(color);
    }

    public void setTextSizeColorTypeface(@DimenRes int textSize, @ColorInt int color, @RawRes int typeface) {
        setTextColor(color);
        setTextSizeRes(textSize);
        setTypefaceRes(typeface);
    }

    public void setTextSizeRes(@DimenRes int textSize) {
        this.paint.setTextSize(App.instance.getResources().getDimension(textSize));
    }

    public void setTypefaceRes(@RawRes int resource) {
        this.paint.setTypeface(SystemUtils.getTypfaceFromRes(resource));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        calculateLines();
    }

    private void calculateLines() {
        this.lines.clear();
        // Empty bounds or blank text leave the list empty, so draw paints nothing.
        if(getBounds().isEmpty() || StringUtils.isBlank(originalText))
            return;
        int maxWidth = getBounds().width();
        Rect rect = new Rect();
        String sample = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        // The height of the Latin letter sample covers tall capitals and letters that drop below
        // the line, giving one fixed line height for every line.
        paint.getTextBounds(sample, 0, sample.length(), rect);
        lineHeight = rect.height();
        int stringStartOffset = 0;
        // A line is added while the lines already placed take up less than the bounds height: with
        // height 100 and lineHeight 30 the check passes at 0, 30, 60 and 90, so four lines are
        // made.
        while(stringStartOffset < originalText.length() && lines.size() < maxLines && lineHeight * lines.size() < getBounds().height()) {
            // breakText counts how many characters from the offset fit in maxWidth, measuring
            // forwards.
            int i = this.paint.breakText(originalText, stringStartOffset, originalText.length(), true, maxWidth, null);
            this.lines.add(originalText.substring(stringStartOffset, stringStartOffset + i));
            stringStartOffset += lines.get(lines.size() - 1).length();
        }
        // text did not fit: end the last line with an ellipsis
        if(stringStartOffset < originalText.length()) {
            String lastLine = lines.get(lines.size() - 1);
            // Three characters are cut to make room for "...", and Math.max stops the index going
            // negative, so a line of "ab" becomes just "...".
            lastLine = lastLine.substring(0, Math.max(0, lastLine.length() - 3)) + "...";
            lines.set(lines.size() - 1, lastLine);
        }
    }
}
