/*
 * Full-window overlay that dims everything except a circular hole around a target, adds a cyan
 * glow ring around the hole, and draws explanatory text placed by TextDrawer. show waits for the
 * target view's first frame, attaches the overlay on top of the activity content and fades it in.
 * The target's position is converted into overlay coordinates in a second first-frame callback,
 * and onDraw does nothing until then. A tap fades the overlay out, fires onHide once and clears
 * the manager's current view.
 */
package com.prinorel.quando.view.impl.showcase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.interactor.ShowcaseInteractor;
import com.prinorel.quando.utils.image.ColorFactory;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;

class ShowcaseView extends View {
    private final float showcaseRadius;
    private final float outerRadius;
    /**
     * -1 means the target position is not known yet; onDraw returns early until setShowcase sets
     * them.
     */
    private int showcaseX = -1, showcaseY = -1;
    private final int[] positionInWindow = new int[2];
    /**
     * Black at 90% opacity for the dimmed area.
     */
    private final int backgroundColour = ColorFactory.setAlpha(Color.BLACK, 0.9f);
    private final Paint blueBlurPaint;
    private final TextDrawer textDrawer;
    private final Path path;
    private final Rect mShowcaseRect = new Rect();
    /**
     * Set once the text position has been computed, so it is calculated at most once per layout.
     */
    private boolean calcualtedText = false;
    private OnComplete<Boolean> onHide;

    /**
     * Waiting for the target's first frame means its window position is valid. The overlay is
     * added as the last child of the root's parent, so it draws above the content.
     */
    static void show(SuperActivity activity, ShowcaseInteractor.Showcase showcase, Target target, OnComplete<Boolean> onHide) {
        UIUtils.runOnFirstFrame(target.getView(), () -> {
            ShowcaseView view = new ShowcaseView(activity, showcase, target, onHide);
            ViewGroup parent = (ViewGroup) activity.getRoot().getParent();
            int parentIndex = parent.getChildCount();
            parent.addView(view, parentIndex);
            view.show();
        });
    }

    protected ShowcaseView(Context context, ShowcaseInteractor.Showcase showcase, @NonNull Target target, OnComplete<Boolean> onHide) {
        super(context);
        this.onHide = onHide;
        blueBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        // With an inverse fill and a single circle, clipping to this path keeps everything outside
        // the circle, so the dim colour and the glow never cover the hole.
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        showcaseRadius = target.getRadius();
        // The glow extends half a radius beyond the hole; e.g. radius 40 gives a visible ring from
        // 40 to 60.
        outerRadius = 1.5f * showcaseRadius;
        textDrawer = new TextDrawer(showcase);
        setShowcase(target);
        CompatUtils.setBackground(this, android.R.color.transparent);
        setOnClickListener(v -> hide());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showcaseX < 0 || showcaseY < 0) return;

        if (!calcualtedText) {
            recalculateText();
        }

        // The clip is saved and restored so the text drawn afterwards is not limited to the area
        // outside the hole.
        canvas.save();
        canvas.clipPath(path);

        canvas.drawColor(backgroundColour);
        canvas.drawCircle(showcaseX, showcaseY, outerRadius, blueBlurPaint);
        canvas.restore();

        if (calcualtedText) {
            textDrawer.draw(canvas);
        }
    }

    /**
     * Fades alpha to 0, then hides the view. onHide is cleared after its first call, so a second
     * hide does not run it again.
     */
    void hide() {
        animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                if (onHide != null) {
                    onHide.completed(true);
                    onHide = null;
                }
                ShowcaseManager.setCurrentView(null);
            }
        }).alpha(0);
    }

    /**
     * Sets the rectangle to the bounding square of the circle, e.g. centre (100, 200) with radius
     * 30 gives (70, 170, 130, 230). Returns true only when left or top actually moved.
     */
    private boolean calculateShowcaseRect(float showcaseX, float showcaseY, float showcaseRadius) {
        int x = (int) showcaseX;
        int y = (int) showcaseY;
        boolean changed = false;
        if (mShowcaseRect.left != x - showcaseRadius || mShowcaseRect.top != y - showcaseRadius) {
            changed = true;
            mShowcaseRect.left = x - (int) showcaseRadius;
            mShowcaseRect.top = y - (int) showcaseRadius;
            mShowcaseRect.right = x + (int) showcaseRadius;
            mShowcaseRect.bottom = y + (int) showcaseRadius;
        }
        return changed;
    }

    private void recalculateText() {
        if (calculateShowcaseRect(showcaseX, showcaseY, showcaseRadius)) {
            // Positions the text from the overlay's measured size and the hole's square.
            textDrawer.calculateTextPosition(getMeasuredWidth(), getMeasuredHeight(), mShowcaseRect);
            calcualtedText = true;
        }
    }

    private void setShowcase(Target target) {
        UIUtils.runOnFirstFrame(target.getView(), () -> {
            // Subtracting the overlay's own window position turns the target's window coordinates
            // into local ones; e.g. point (300, 500) with the overlay at (0, 75) becomes (300,
            // 425).
            getLocationInWindow(positionInWindow);
            Point point = target.getPoint();
            showcaseX = point.x - positionInWindow[0];
            showcaseY = point.y - positionInWindow[1];
            path.addCircle(showcaseX, showcaseY, showcaseRadius, Path.Direction.CW);
            // The gradient runs from cyan at the centre to transparent at the outer radius; with
            // the clip, only the ring outside the hole is visible.
            blueBlurPaint.setShader(new RadialGradient(showcaseX, showcaseY, outerRadius, AppColors.cyan, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            // Redraws now that coordinates are set, so onDraw gets past its early return.
            invalidate();
        });
    }

    private void show() {
        animate().alpha(1);
        // Registered as current so ShowcaseManager.hideCurrentView can dismiss it from elsewhere.
        ShowcaseManager.setCurrentView(this);
    }
}
