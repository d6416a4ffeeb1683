/*
 * Lays out and paints the text block of a showcase overlay: the showcase's title and text, an
 * optional second title and text, and a localized "got it" line, stacked vertically inside a fixed
 * side padding. calculateTextPosition builds the layouts and computes textStartY, and draw reads
 * both, so draw shows nothing until calculateTextPosition has run. After setShowcase it has to run
 * again before new text appears. The block goes above the highlighted rectangle when there is more
 * room above it than below, otherwise below it. Blank strings produce no layout and take no
 * vertical space when drawn.
 */
package com.prinorel.quando.view.impl.showcase;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.interactor.ShowcaseInteractor;
import com.prinorel.quando.utils.system.SystemUtils;

import org.apache.commons.lang3.StringUtils;

class TextDrawer {

    /**
     * Vertical gap added after each drawn section; the height sum in calculateTextPosition uses
     * the same value so the block lands where it was measured.
     */
    private static final int TEXT_GAP = Density.cdp(6);


    /**
     * Horizontal inset on both sides of the text, also used as the distance between the text block
     * and the highlighted rectangle.
     */
    private final float padding = Density.cdp(42);

    private final Layout.Alignment textAlignment = Layout.Alignment.ALIGN_NORMAL;


    private DynamicLayout titleLayout;
    private DynamicLayout textLayout;
    private DynamicLayout secondTitleLayout;
    private DynamicLayout secondTextLayout;
    private DynamicLayout understoodLayout;

    private final TextPaint titlePaint;

    private final TextPaint textPaint;

    private final TextPaint understoodPaint;


    private ShowcaseInteractor.Showcase showcase;

    private float textStartY;


    public TextDrawer(ShowcaseInteractor.Showcase s) {
        showcase = s;

        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        understoodPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        titlePaint.setColor(Color.WHITE);
        titlePaint.setTypeface(SystemUtils.getTypfaceFromRes(R.raw.regular));
        titlePaint.setTextSize(App.instance.getResources().getDimension(R.dimen.text75));

        textPaint.setColor(AppColors.grey6);
        textPaint.setTypeface(SystemUtils.getTypfaceFromRes(R.raw.regular));
        textPaint.setTextSize(App.instance.getResources().getDimension(R.dimen.text60));

        understoodPaint.setColor(AppColors.cyan);
        understoodPaint.setTypeface(SystemUtils.getTypfaceFromRes(R.raw.regular));
        understoodPaint.setTextSize(App.instance.getResources().getDimension(R.dimen.text60));
    }

    /**
     * Builds every layout at the width left after both side paddings, then sums their heights to
     * place the block. Example: w=1080 with padding of 126 px gives allowedWidth 1080-252=828.
     */
    public void calculateTextPosition(int w, int h, Rect showcaseRect) {
        int allowedWidth = (int) (w - padding * 2);

        titleLayout = createLayout(showcase.getTitle(), titlePaint, allowedWidth);
        textLayout = createLayout(showcase.getText(), textPaint, allowedWidth);
        secondTitleLayout = createLayout(showcase.getSecondTitle(), titlePaint, allowedWidth);
        secondTextLayout = createLayout(showcase.getSecondText(), textPaint, allowedWidth);

        // The height sum below reads this layout without a null check, so this string must not be
        // blank.
        understoodLayout = createLayout(App.string("CSHOWCASE_GOT_IT"), understoodPaint, allowedWidth);

        int textHeight = (titleLayout == null ? 0 : titleLayout.getHeight() + TEXT_GAP) +
            (textLayout == null ? 0 : textLayout.getHeight() + TEXT_GAP) +
            understoodLayout.getHeight();
        // The extra gap matches the separator draw adds before the second section.
        // secondTextLayout is read without a null check, so hasSecondText must go with a non-blank
        // second text.
        if (showcase.hasSecondText()) {
            textHeight += TEXT_GAP;
            textHeight += (secondTitleLayout == null ? 0 : secondTitleLayout.getHeight() + TEXT_GAP) +
                secondTextLayout.getHeight() + TEXT_GAP;
        }

        // Compares the free space above the rectangle with the free space below it. Example:
        // h=1920, top 1400, bottom 1600 gives 1400 > 320, so the text starts at 1400 - textHeight
        // - padding.
        boolean isTextTop = showcaseRect.top > h - showcaseRect.bottom;
        textStartY = isTextTop ? showcaseRect.top - textHeight - padding : showcaseRect.bottom + padding;

    }

    /**
     * Paints the sections top to bottom; each drawText call returns the running offset from
     * textStartY, and null layouts are skipped without adding space.
     */
    public void draw(Canvas canvas) {
        int currentHeight = 0;

        currentHeight = drawText(canvas, currentHeight, titleLayout);
        currentHeight = drawText(canvas, currentHeight, textLayout);
        if (showcase.hasSecondText()) {
            currentHeight += TEXT_GAP; //padding to separate texts
            currentHeight = drawText(canvas, currentHeight, secondTitleLayout);
            currentHeight = drawText(canvas, currentHeight, secondTextLayout);
        }

        drawText(canvas, currentHeight, understoodLayout);

    }

    /**
     * Only swaps the source: the layouts keep the old text until calculateTextPosition runs again.
     */
    public void setShowcase(ShowcaseInteractor.Showcase s) {
        showcase = s;
    }

    //-----privates------------------------------------------------------------------------------------------------------------------------------------------------------

    private int drawText(Canvas canvas, int currentHeight, DynamicLayout textLayout) {
        if (textLayout == null) {return currentHeight;}
        canvas.save();
        canvas.translate(padding, textStartY + currentHeight);
        textLayout.draw(canvas);
        canvas.restore();
        return currentHeight + textLayout.getHeight() + TEXT_GAP;
    }

    /**
     * Returns null for null, empty or whitespace-only text, which callers treat as an absent
     * section. Lines are spaced at 1.2 times the font height plus 1 px, with font padding
     * included.
     */
    public DynamicLayout createLayout(String txt, TextPaint paint, int width) {
        return StringUtils.isBlank(txt) ? null : new DynamicLayout(
            txt,
            paint,
            width,
            textAlignment,
            1.2f,
            1f,
            true
        );
    }


}
