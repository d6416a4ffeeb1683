package com.prinorel.quando.view.cards.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.prinorel.quando.Config;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.image.SuperImageView;

/**
 * A card's big image: full width, with the height that keeps the ratio of BUSINESS_BIGIMAGE_SIZE.
 */
public class CardImageView extends SuperImageView {

    /** Black at 25% alpha, the dim TouchFeedbackDrawable uses. */
    private static final int FEEDBACK_COLOR = 0x40000000;

    private boolean feedbackEnabled;

    public CardImageView(Context context) {
        super(context);
    }

    /**
     * The image is dimmed while pressed. It is drawn over the image, since loading an image
     * clears the background.
     */
    public void setFeedbackEnabled() {
        feedbackEnabled = true;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (feedbackEnabled) invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (feedbackEnabled && isPressed()) canvas.drawColor(FEEDBACK_COLOR);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // For example, a width of 1000 px with an inverse ratio of 0.5 gives 500 px.
        int height = (int) (Config.Consts.BUSINESS_BIGIMAGE_SIZE.inverseRatio() * View.MeasureSpec.getSize(widthSpec));
        overrideOnMeasure(UIUtils.MeasureSpecMatchParent(widthSpec), UIUtils.MeasureSpecExactly(height));
    }

    /**
     * Measures with the given specs as they are, for subclasses with a size of their own.
     */
    protected void overrideOnMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }
}
