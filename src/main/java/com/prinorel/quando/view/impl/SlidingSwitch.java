/*
 * A toggle made of a thin rounded track and a round thumb, cyan when checked and grey when not.
 * setChecked is the one place that repaints both drawables and moves the thumb; toggle, the
 * constructor and setEnabled(true) all go through it. A click toggles and then reports the new
 * state to the listener, unless toggleable is false. Track colours can be replaced and custom
 * thumb images set through the four-argument constructor.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.image.ColorFactory;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.image.SuperImageView;

public class SlidingSwitch extends FrameLayout implements Checkable {
    private GradientDrawable trackDrawable;
    private View track;
    private static final int THUMB_ON = AppColors.cyan;
    private static final int TRACK_ON = ColorFactory.setAlpha(AppColors.cyan, 0.3f);
    private static final int THUMB_OFF = AppColors.grey7;
    private static final int TRACK_OFF = AppColors.grey4;
    /**
     * HEIGHT is the thumb's diameter and WIDTH is 1.7 times it, truncated; with HEIGHT = 78, WIDTH
     * is (int) 132.6 = 132. The track is thinner than the thumb, so the thumb overhangs it.
     */
    private static final int HEIGHT = Density.cdp(26);
    private static final int WIDTH = (int) (HEIGHT * 1.7f);
    private static final int TRACK_HEIGHT = Density.cdp(16);
    private GradientDrawable thumbBackgroundDrawable;
    private FrameLayout thumb;
    private SuperImageView innerThumb;

    private boolean isChecked = false;
    /**
     * Per-instance copies of the default track colours, replaced by setTrackColors; thumb colours
     * stay fixed.
     */
    private int trackOn = TRACK_ON;
    private int trackOff = TRACK_OFF;
    /**
     * -1 means no inner thumb image. Only thumbOnDrawable is compared with -1, so thumbOffDrawable
     * is used whenever an on image is given.
     */
    private final int thumbOnDrawable;
    private final int thumbOffDrawable;
    private boolean toggleable = true;

    // region Construction methods
    public SlidingSwitch(Context context, SlidingSwitchListener listener) {
        // -1 for both images leaves the inner thumb empty.
        this(context, listener, -1, -1);
    }
    public SlidingSwitch(Context context, SlidingSwitchListener listener, int thumbOnDrawable, int thumbOffDrawable) {
        super(context);

        this.thumbOnDrawable = thumbOnDrawable;
        this.thumbOffDrawable = thumbOffDrawable;
        // The track is added before the thumb so the thumb draws on top; both must exist before
        // setChecked runs below.
        createTrack();
        createThumb();
        setMinimumWidth(WIDTH);
        setMinimumHeight(HEIGHT);
        // Applies the unchecked colours and thumb position once the views exist.
        setChecked(false);
        setOnClickListener(v -> {
            if (toggleable) {
                toggle();
                // The listener gets the state after the toggle. Direct setChecked or toggle calls
                // do not notify it.
                listener.onCheckChanged(isChecked());
            }
        });
    }
    // endregion

    // region Getters/Setters
    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;

        thumbBackgroundDrawable.setColor(isChecked ? THUMB_ON : THUMB_OFF);
        CompatUtils.setBackground(thumb, thumbBackgroundDrawable);
        trackDrawable.setColor(isChecked ? trackOn : trackOff);
        CompatUtils.setBackground(track, trackDrawable);
        // The thumb is moved by replacing its layout params with the new gravity, with no
        // animation. Checked puts it at the start side, unchecked at the end.
        thumb.setLayoutParams(new LayoutParams(HEIGHT, HEIGHT, getThumbGravity()));
        if (thumbOnDrawable != -1) {
            CompatUtils.setBackground(innerThumb, checked ? thumbOnDrawable : thumbOffDrawable);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            // A disabled switch is painted all grey7 whatever its state, while isChecked is kept,
            // so enabling again restores the right colours through setChecked.
            thumbBackgroundDrawable.setColor(AppColors.grey7);
            CompatUtils.setBackground(thumb, thumbBackgroundDrawable);
            trackDrawable.setColor(AppColors.grey7);
            CompatUtils.setBackground(track, trackDrawable);
        } else {
            setChecked(isChecked);
        }
    }

    public void setToggleable(boolean toggleable) {
        this.toggleable = toggleable;
    }

    /**
     * New colours show only on the next setChecked call, not at once.
     */
    public void setTrackColors(int trackOn, int trackOff) {
        this.trackOn = trackOn;
        this.trackOff = trackOff;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }
    // endregion

    // region Private helper methods
    private void createThumb() {
        thumb = new FrameLayout(getContext());
        thumbBackgroundDrawable = new GradientDrawable();
        // A corner radius of half the height rounds the square thumb into a circle; the division
        // is integer, so odd heights round down.
        thumbBackgroundDrawable.setCornerRadius(HEIGHT / 2);
        innerThumb = new SuperImageView(getContext());
        thumb.addView(innerThumb, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // At construction isChecked is false, so the thumb starts at the end side.
        addView(thumb, new LayoutParams(HEIGHT, HEIGHT, getThumbGravity()));
    }
    private void createTrack() {
        track = new View(getContext());
        trackDrawable = new GradientDrawable();
        trackDrawable.setCornerRadius(HEIGHT / 2);
        // The track is WIDTH wide, centred vertically and aligned to the frame's default edge.
        addView(track, new LayoutParams(WIDTH, TRACK_HEIGHT, Gravity.CENTER_VERTICAL));
    }
    private int getThumbGravity() {
        return isChecked ? RTLUtils.start() : RTLUtils.end();
    }
    // endregion

    // region Static classes
    public interface SlidingSwitchListener {
        void onCheckChanged(boolean isChecked);
    }
    // endregion
}
