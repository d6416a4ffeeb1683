/*
 * A cyan action button with a centred label and, once any option is added, a three-dot frame at
 * the end side that opens a list dialog. Construction runs init, which sets up the background,
 * height and animator before building the label and the menu frame. All visibility changes go
 * through the two-argument setVisibility, so showing and hiding can animate. Tapping the dots
 * calls showOptions, which shows a back label while the dialog is open, runs the chosen option's
 * task and restores the label on dismiss.
 */
package com.prinorel.quando.view.impl;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.anim.ActionButtonAnimator;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

import java.util.List;

public class OptionsActionButton extends FrameLayout {
    private SuperTextView text;
    private FrameLayout menuFrame;
    private SuperImageView menu;
    private ActionButtonAnimator animator;
    /**
     * The dialog's item index i is used directly as a position in this list, so labels and tasks
     * line up by insertion order.
     */
    private final List<Option> options = new SafeList<>();
    private final BaseActivity baseActivity;

    // region Construction methods
    public OptionsActionButton(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        init(View.VISIBLE);
    }
    public OptionsActionButton(BaseActivity baseActivity, int initialVisibility) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        init(initialVisibility);
    }
    // endregion

    // region Getters/Setters
    public void addOption(Option option) {
        // The dots frame starts GONE in createMenu, and adding any option reveals it.
        options.add(option);
        menuFrame.setVisibility(View.VISIBLE);
    }
    public void addOptions(List<Option> options) {
        for (Option opt : options) {
            addOption(opt);
        }
    }
    public void clearOptions() {
        options.clear();
    }

    public FrameLayout getMenuFrame() {
        return menuFrame;
    }

    public void setText(String plainText) {
        text.setText(plainText);
    }

    @Override
    public void setVisibility(int visibility) {
        // Overridden so every ordinary visibility call animates by default.
        setVisibility(visibility, true);
    }
    public void setVisibility(int visibility, boolean animated) {
        // A call that would not change the state does nothing, so repeating VISIBLE does not
        // replay animateIn. Only VISIBLE and GONE animate; INVISIBLE is applied directly even when
        // animated is true.
        if (visibility != getVisibility()) {
            if (animated && visibility == View.VISIBLE) {
                animator.animateIn();
            }
            if (animated && visibility == View.GONE) {
                animator.animateOut();
            }
            super.setVisibility(visibility);
        }
    }
    // endregion

    // region Private helper methods
    private void createMenu() {
        menuFrame = new FrameLayout(getContext());
        // The frame is 40dp wide, full height, and sits at the layout-direction end, so on the
        // right in left-to-right layouts.
        addView(menuFrame, new LayoutParams(Density.cdp(40), LayoutParams.MATCH_PARENT,
            Gravity.CENTER_VERTICAL | RTLUtils.end()));

        menu = new SuperImageView(getContext());
        CompatUtils.setBackground(menu, R.drawable.ic_dots);
        menuFrame.addView(menu, new LayoutParams(Density.cdp(20), Density.cdp(20), Gravity.CENTER));
        // The listener is on the frame, not the 20dp icon, so the whole 40dp strip is the touch
        // target.
        menuFrame.setOnClickListener(v -> showOptions());
        menuFrame.setVisibility(View.GONE);
    }
    private void createText() {
        text = new SuperTextView(getContext());
        text.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.regular);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void init (int initialVisibility) {
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(AppColors.cyan));
        setMinimumHeight(ActionButton.AB_HEIGHT);
        setAlpha(0.9f);
        // The animator must exist before the delayed setVisibility(VISIBLE, true) below fires,
        // because that call runs animateIn.
        animator = new ActionButtonAnimator(this, ActionButton.AB_HEIGHT);
        // The button starts INVISIBLE (or in the requested hidden state) without animation so that
        // the delayed VISIBLE call below is a real change and plays animateIn after 200 ms.
        setVisibility(initialVisibility == View.VISIBLE ? INVISIBLE : initialVisibility, false);
        if (initialVisibility == View.VISIBLE) {
            postDelayed(() -> setVisibility(View.VISIBLE, true), 200);
        }

        createText();
        createMenu();
    }

    private void showOptions() {
        // Labels are resolved from each option's key through App.string when the dialog opens, so
        // it lists every option added up to that moment.
        CharSequence[] items = new CharSequence[options.size()];
        for (int i=0; i<options.size(); i++) {
            items[i] = App.string(options.get(i).key);
        }
        // The current label is kept and replaced by the back string while the dialog shows; the
        // dismiss listener restores it however the dialog closes.
        CharSequence savedText = text.getText();
        text.setText(App.string("GENERAL_BACK"));

        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
            .setItems(items, (dialogInterface, i) -> {
                // The task runs before dismiss, so the saved label returns only after the task has
                // finished.
                options.get(i).task.run();
                dialogInterface.dismiss();
            }).create();
        alertDialog.setOnDismissListener(dialog -> text.setText(savedText));
        baseActivity.showDialog(alertDialog);
    }
    // endregion

    // region Static classes
    public static class Option {
        private final String key;
        private final Runnable task;

        public Option(String key, Runnable task) {
            this.key = key;
            this.task = task;
        }

        public String getKey() {
            return key;
        }

        public Runnable getTask() {
            return task;
        }
    }
    // endregion
}
