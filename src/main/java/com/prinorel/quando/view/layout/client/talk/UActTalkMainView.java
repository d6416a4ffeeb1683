/*
 * Builds a feedback screen that stacks a menu panel and five feedback sections in one frame and
 * shows only one of them at a time. The menu has one clickable row per feedback type, a bottom
 * caption and a row of Call, SMS and Email buttons. Tapping a row calls openSection, which hides
 * everything and reveals the matching section, while showMain goes back to the menu. User actions
 * are passed to the listener given to the constructor. Its showMissing answer decides whether the
 * missing-business row and section are attached, and hasOpen records whether a section rather than
 * the menu is showing.
 */
package com.prinorel.quando.view.layout.client.talk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.AnimatingLinearLayout;
import com.prinorel.quando.view.base.DrawableTextIconLayout;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.checked.SimpleStateDrawable;
import com.prinorel.quando.view.image.SuperImageView;

import java.util.List;

import static com.prinorel.quando.config.Density.cdp;

public class UActTalkMainView extends FrameLayout {

    /**
     * The sections receive this same listener; it is read during construction, inside createMain
     * and for the missing check.
     */
    private final TalkToQuandoListener listener;

    /**
     * Set by openSection and cleared by showMain, so callers can tell whether a section or the
     * menu is on screen.
     */
    private boolean hasOpen;

    private LinearLayout main;

    /**
     * Each section fills the whole frame on top of the menu; hideAll and the show methods keep at
     * most one panel visible.
     */
    private final TalkSection idea;
    private final TalkSection like;
    private final TalkSection dislike;
    private final HelpSection help;
    private final MissingSection missing;

    public UActTalkMainView(Context context, TalkToQuandoListener listener) {
        super(context);

        // Has to be assigned before createMain, which calls listener.showMissing().
        this.listener = listener;

        // The menu is added before the sections, so it is the first child and lies beneath them in
        // the frame.
        createMain();

        idea = new TalkSection(context, listener, TalkType.Idea, "CTALKTOQUANDO_WHATIDEA",
                R.drawable.ic_blue_circle_idea);
        like = new TalkSection(context, listener, TalkType.Like, "CTALKTOQUANDO_WHATLIKE",
                R.drawable.ic_blue_circle_like);
        dislike = new TalkSection(context, listener, TalkType.Dislike, "CTALKTOQUANDO_WHATNOTLIKE", R.drawable
                .ic_blue_circle_dislike);
        help = new HelpSection(context, listener);
        missing = new MissingSection(context, listener);

        addView(idea, -1, -1);
        addView(like, -1, -1);
        addView(dislike, -1, -1);
        addView(help, -1, -1);
        // The missing section is always constructed but only attached when showMissing is true;
        // clear and hideAll still act on it either way.
        if (listener.showMissing())
            addView(missing, -1, -1);

        // The sections were just added fully visible, so this hides them and leaves only the menu
        // showing.
        showMain();

    }

    /**
     * Forwarded even when the missing section was never attached.
     */
    public void bindCategory(BusinessCategory category) {
        missing.bindCategory(category);
    }

    public void bindScreenshots(List<String> screenshots) {
        help.bind(screenshots);
    }

    /**
     * Calls clear on all five sections, including an unattached missing one; which panel is
     * visible is left unchanged.
     */
    public void clear() {
        idea.clear();
        like.clear();
        dislike.clear();
        help.clear();
        missing.clear();
    }

    /**
     * Each frame takes an equal weight-1 share of the row's width, and the whole frame, not just
     * the centred 34dp icon, is the click target that reports the action.
     */
    private void createButton(LinearLayout btns, final Action action, int icon, int iconSelected) {
        FrameLayout frame = new FrameLayout(getContext());
        btns.addView(frame, new LinearLayout.LayoutParams(0, -1, 1f));

        SuperImageView btn = new SuperImageView(getContext());
        Drawable drawable = SimpleStateDrawable.createSimpleStateDrawable(CompatUtils.getDrawable(icon),
                CompatUtils.getDrawable(iconSelected));
        CompatUtils.setBackground(btn, drawable);
        frame.addView(btn, new FrameLayout.LayoutParams(cdp(34), cdp(34), Gravity.CENTER));
        frame.setOnClickListener(view -> listener.clickAction(action));
    }

    private void createButtons() {
        LinearLayout btns = new AnimatingLinearLayout(getContext(), 200, false);
        btns.setBackgroundColor(AppColors.grey3);
        btns.setOrientation(LinearLayout.HORIZONTAL);
        // Full-width 48dp row added after the caption, so it ends up at the very bottom of the
        // menu.
        main.addView(btns, -1, cdp(48));

        createButton(btns, Action.Call, R.drawable.ic_blue_phone, R.drawable.ic_phone_circled);
        createButton(btns, Action.SMS, R.drawable.ic_blue_sms, R.drawable.ic_sms_circled);
        createButton(btns, Action.Email, R.drawable.ic_blue_email, R.drawable.ic_email_circled);
    }

    /**
     * Rows appear in the order of the createLine calls, and each one opens its own section on tap.
     */
    private void createLine(final TalkType type, String text, int icon) {
        DrawableTextIconLayout line = new DrawableTextIconLayout(getContext(), text, icon);
        line.setOnClickListener(view -> openSection(type));
        main.addView(line, -1, -2);
    }

    private void createMain() {
        main = new LinearLayout(getContext());
        main.setOrientation(LinearLayout.VERTICAL);
        addView(main, -1, -1);

        setBackgroundColor(AppColors.grey7);

        // This row is only created when showMissing is true, matching the constructor's decision
        // to attach the missing section.
        if (listener.showMissing())
            createLine(TalkType.Missing, "CTALKTOQUANDO_MISSBIZ", R.drawable.ic_blue_circle_missing);
        createLine(TalkType.Like, "CTALKTOQUANDO_WHATLIKE", R.drawable.ic_blue_circle_like);
        createLine(TalkType.Dislike, "CTALKTOQUANDO_WHATNOTLIKE", R.drawable.ic_blue_circle_dislike);
        createLine(TalkType.Idea, "CTALKTOQUANDO_WHATIDEA", R.drawable.ic_blue_circle_idea);
        createLine(TalkType.Help, "CTALKTOQUANDO_WHATHELP", R.drawable.ic_blue_circle_q);

        // A zero-height, weight-1 space takes all the leftover height, pushing the caption and
        // button row to the bottom.
        main.addView(new Space(getContext()), new LinearLayout.LayoutParams(-1, 0, 1f));

        createText();
        createButtons();
    }

    private void createText() {
        SuperTextView text = new SuperTextView(getContext());
        text.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        text.setLines(2);
        text.setGravity(Gravity.CENTER);
        text.setText(App.string("CTALKTOQUANDO_BOTTOMTITLE"));
        text.setPadding(cdp(20), 0, cdp(20), 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = cdp(16);
        main.addView(text, params);
    }

    public boolean hasOpen() {
        return hasOpen;
    }

    private void hideAll() {
        // The menu goes GONE as well, so each caller must make exactly one panel visible
        // afterwards.
        main.setVisibility(GONE);
        idea.setVisibility(GONE);
        like.setVisibility(GONE);
        dislike.setVisibility(GONE);
        help.setVisibility(GONE);
        missing.setVisibility(GONE);
    }

    public void openSection(TalkType type) {
        hideAll();

        hasOpen = true;

        // Each TalkType value has its own case; Missing reveals a section that is only in the
        // frame when showMissing was true.
        switch (type) {
            case Missing:
                missing.setVisibility(VISIBLE);
                break;
            case Like:
                like.setVisibility(VISIBLE);
                break;
            case Dislike:
                dislike.setVisibility(VISIBLE);
                break;
            case Idea:
                idea.setVisibility(VISIBLE);
                break;
            case Help:
                help.setVisibility(VISIBLE);
                break;
        }
    }

    public void showMain() {
        hideAll();

        hasOpen = false;
        main.setVisibility(VISIBLE);
    }

    /**
     * Implemented by the host; this file calls only clickAction and showMissing itself, and the
     * other callbacks are left to the sections that share the listener.
     */
    public interface TalkToQuandoListener {

        void clickAction(Action action);

        void send(TalkType type, String... data);

        void removeImage(String urlString);

        void addScreenshot();

        void clickCategory();

        boolean showMissing();

    }

    /**
     * Each value matches one menu row and one case in openSection.
     */
    public enum TalkType {
        Missing, Like, Dislike, Idea, Help;
    }

    public enum Action {
        Call, SMS, Email
    }


}
