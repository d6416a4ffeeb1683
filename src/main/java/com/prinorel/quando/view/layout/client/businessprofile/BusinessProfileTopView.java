/*
 * Builds the header of a business profile screen as one vertical stack: a BusinessTopView block, a
 * row of three tappable counters with dividers, an address line, a next-free-slot line, a
 * collapsible description and an appointment button. The constructor creates every child view
 * once, and each create method appends to this layout, so construction order is also the
 * top-to-bottom order on screen. bind then fills those views from a BusinessProfileData, while
 * bindFav only swaps the favorite icon. Taps go to the owning UActivityBusinessProfile, either
 * through its click methods or as BusinessProfileAction values passed to onAction.
 */
package com.prinorel.quando.view.layout.client.businessprofile;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.interactor.user.BusinessDetailsInteractor;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.presenter.BusinessDistancePresenter;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.OptionsActionButton;
import com.prinorel.quando.view.layout.client.BusinessTopView;

import org.apache.commons.lang3.StringUtils;

class BusinessProfileTopView extends LinearLayout {
    /**
     * Serves as the Android context and receives every click from this view.
     */
    private final UActivityBusinessProfile activity;
    private BusinessTopView topView;
    /**
     * The likes, fav and comments counter holders are assigned in createNumberActions, so they are
     * set once the constructor finishes.
     */
    private Number likes;
    private Number fav;
    private Number comments;
    private SuperTextView freeText;
    private LinearLayout freeTextLayout;
    private final SuperTextView addressLine;
    /**
     * Only the middle text changes on each bind; the right text is a fixed label and the left text
     * is hidden.
     */
    private final Line nextFreeLine;
    private SuperTextView more;
    private OptionsActionButton aptBtn;

    public BusinessProfileTopView(UActivityBusinessProfile activity) {
        super(activity);

        this.activity = activity;

        setOrientation(VERTICAL);

        CompatUtils.setBackground(this, new CheckeredPattern());
        // Call order decides vertical order, because every create method adds its view to this
        // layout as it builds it.
        createTopView();
        createNumberActions();

        addressLine = createAddressLine();
        addressLine.setOnClickListener((v) -> activity.clickAddress());

        nextFreeLine = createLine();
        // The label and its trailing separator are set once here; bindNextFree fills only the
        // middle text.
        nextFreeLine.right.setText(App.string("CBIZPROFILE_NEXT_FREE") + " | ");
        nextFreeLine.left.setVisibility(GONE);

        // The description block and the appointment button are created last, so they sit below the
        // two info lines.
        createFreeText();
        createAptBtn();
    }

    //region Binding
    public void bind(BusinessDetailsInteractor.BusinessProfileData data, boolean isCovered, Location location) {
        // Expects the constructor-built views; data.business is read on almost every line, so it
        // must not be null.
        topView.bind(data.business);
        setAddressText(data, isCovered, location);
        // With a null description, the concatenation still produces text, but the next line hides
        // the whole block because StringUtils.isEmpty treats null as empty.
        freeText.setText(RTLUtils.directionMark() + data.business.getDescription());
        freeTextLayout.setVisibility((StringUtils.isEmpty(data.business.getDescription())) ? GONE : VISIBLE);

        // When the text fits in the collapsed limit, the "more" link is hidden and the text is
        // expanded at once so its links become clickable; otherwise the link stays visible until
        // the user taps it.
        boolean isEllipsized = UIUtils.isEllipsized(freeText);
        more.setVisibility( !isEllipsized ? GONE : VISIBLE);
        if (!isEllipsized) {
            openFreeText();
        }

        // Counts are shown as plain decimal strings without grouping.
        comments.text.setText(String.valueOf(data.business.getTotalComments()));
        likes.text.setText(String.valueOf(data.business.getTotalLikes()));
        fav.text.setText(String.valueOf(data.business.getTotalFavorites()));
        bindNextFree(data);
        requestLayout();
        // Options are rebuilt on every bind because the Nav entry depends on the current business.
        setOptions(data);
    }

    public void bindFav(boolean isFav) {
        // Only the icon changes; the favorites count text is left as the last bind set it.
        CompatUtils.setBackground(fav.image, CompatUtils.getDrawable((isFav) ? R.drawable.ic_bizprofile_reg_on : R.drawable.ic_bizprofile_reg_off));
    }

    //endregion

    //region Layout
    private void bindNextFree(BusinessDetailsInteractor.BusinessProfileData data) {
        // TimeUtils.ZERO means no free slot. Any other value shows day-in-words plus 24-hour time,
        // so a slot at 9:05 ends with ", 09:05".
        if (!TimeUtils.ZERO.equals(data.nextFree)) {
            nextFreeLine.middle.setText((new DatePresenter().formatDayInWords(data.nextFree.toLocalDate()) + ", " + data.nextFree.toString("HH:mm")));
        } else {
            nextFreeLine.middle.setText(App.string("CSEARCHRESULTS_NOFREESLOT"));
        }
    }

    private SuperTextView createAddressLine() {
        SuperTextView tv = new SuperTextView(getContext());
        RTLUtils.setPadding(tv, Density.cdp(16), Density.cdp(12), Density.cdp(12), Density.cdp(12));
        tv.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        tv.setGravity(RTLUtils.start());
        // No line limit, so long address and route text wraps instead of being cut.
        tv.setMaxLines(Integer.MAX_VALUE);
        CompatUtils.setBackground(tv, new LineDrawable(LineDrawable.LineType.BottomHorizontal, AppColors.grey3));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row is full width and as tall as its
        // text.
        addView(tv, new LinearLayout.LayoutParams(-1, -2));
        return tv;
    }

    private void createAptBtn() {
        // Added with default layout params as the last child; its dropdown entries come from
        // setOptions.
        aptBtn = new OptionsActionButton(activity);
        aptBtn.setText(App.string("CBOOK_SCHEDULE"));
        aptBtn.setOnClickListener((v) -> activity.clickNewApt());
        addView(aptBtn);
    }

    private void createDiv(LinearLayout numbers) {
        View v = new View(getContext());
        v.setBackgroundColor(AppColors.grey3);
        // The divider is 1 raw pixel wide (not density scaled) and as tall as the counter row.
        numbers.addView(v, 1, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    private void createFreeText() {
        freeTextLayout = new LinearLayout(getContext());
        freeTextLayout.setOrientation(VERTICAL);
        freeTextLayout.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        // Tapping anywhere in the description block expands it, not only the "more" link.
        freeTextLayout.setOnClickListener((v) -> openFreeText());
        RTLUtils.setPadding(freeTextLayout, Density.cdp(16), Density.cdp(8), Density.cdp(40), Density.cdp(8));
        CompatUtils.setBackground(freeTextLayout, new LineDrawable(LineDrawable.LineType.BottomHorizontal, AppColors.grey3));

        freeText = new SuperTextView(getContext());
        freeText.setGravity(RTLUtils.start());
        // Collapsed to three lines with an end ellipsis until openFreeText lifts the limit.
        freeText.setMaxLines(3);
        freeText.setEllipsize(TextUtils.TruncateAt.END);
        freeText.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        freeTextLayout.addView(freeText, new LinearLayout.LayoutParams(-1, -2));


        more = new SuperTextView(getContext());
        more.setTextSizeColorTypeface(R.dimen.text40, AppColors.cyan, R.raw.regular);
        more.setText(App.string("CBIZPROFILE_READMORE"));
        more.setGravity(RTLUtils.end());
        more.setOnClickListener((v) -> openFreeText());
        // Hidden until bind finds that the description is ellipsized.
        more.setVisibility(GONE);
        freeTextLayout.addView(more, new LinearLayout.LayoutParams(-1, -2));
        addView(freeTextLayout, new LinearLayout.LayoutParams(-1, -2));
    }

    private Line createLine() {
        LinearLayout line = new HorizontalRTLLinearLayout(getContext());
        line.setGravity(RTLUtils.start() | Gravity.BOTTOM);
        RTLUtils.setPadding(line, Density.cdp(16), Density.cdp(12), Density.cdp(12), Density.cdp(12));
        // Baseline alignment keeps the smaller text40 label in line with the text60 texts beside
        // it.
        line.setBaselineAligned(true);
        // These params, with a 4dp end margin, go to the right text; the middle text gets its own
        // params2.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        RTLUtils.endMargin(params, Density.cdp(4));
        CompatUtils.setBackground(line, new LineDrawable(LineDrawable.LineType.BottomHorizontal, AppColors.grey3));

        SuperTextView left = new SuperTextView(getContext());
        left.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey6, R.raw.regular);
        left.setMaxLines(1);
        line.addView(left, new LinearLayout.LayoutParams(-2, -2));

        SuperTextView middle = new SuperTextView(getContext());
        middle.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey6, R.raw.regular);
        middle.setMaxLines(1);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-2, -2);
        RTLUtils.endMargin(params2, Density.cdp(4));
        line.addView(middle, params2);

        SuperTextView right = new SuperTextView(getContext());
        right.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        right.setMaxLines(Integer.MAX_VALUE);
        line.addView(right, params);

        // Keeps the row at least 40dp tall even when its texts are short.
        line.setMinimumHeight(Density.cdp(40));

        addView(line, new LinearLayout.LayoutParams(-1, -2));
        return new Line(left, middle, right);
    }

    private Number createNumber(LinearLayout numbers, String textKey, int icRes, BusinessProfileAction action) {
        LinearLayout n;
        n = new LinearLayout(getContext());
        n.setOrientation(LinearLayout.VERTICAL);
        n.setGravity(Gravity.CENTER);
        n.setPadding(0, Density.cdp(6), 0, Density.cdp(6));
        SuperImageView iv = new SuperImageView(getContext());
        CompatUtils.setBackground(iv, icRes);
        // Icon is a fixed 22dp square above the count and the label.
        n.addView(iv, Density.cdp(22), Density.cdp(22));

        SuperTextView num = new SuperTextView(getContext());
        num.setTextSizeColorTypeface(R.dimen.text60, AppColors.cyan, R.raw.regular);
        num.setPadding(0, Density.cdp(4), 0, Density.cdp(2));
        n.addView(num, new LinearLayout.LayoutParams(-2, -2));

        SuperTextView desc = new SuperTextView(getContext());
        desc.setTextSizeColorTypeface(R.dimen.text50, AppColors.cyan, R.raw.regular);
        desc.setText(App.string(textKey));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        n.addView(desc, params);
        // Width 0 with weight 1 makes the three counters share the row width equally; only the 1px
        // dividers sit between them.
        numbers.addView(n, new LinearLayout.LayoutParams(0, -2, 1));
        CompatUtils.setBackground(n, TouchFeedbackDrawable.create(AppColors.grey2));
        // A tap anywhere on the counter forwards its action to the activity.
        n.setOnClickListener((v) -> activity.onAction(action));
        // Keeps the count text and the icon so bind and bindFav can update them later.
        return new Number(num, iv);
    }

    private void createNumberActions() {
        LinearLayout numbers = new HorizontalRTLLinearLayout(getContext());
        CompatUtils.setBackground(numbers, new LineDrawable(LineDrawable.LineType.BottomHorizontal, AppColors.grey3));
        addView(numbers, new LinearLayout.LayoutParams(-1, -2));

        // Left to right the order is likes, divider, fav, divider, comments.
        likes = createNumber(numbers, "CBIZPROFILE_LIKES", R.drawable.ic_bizprofile_heart, BusinessProfileAction.Likes);
        createDiv(numbers);
        // Starts with the "on" icon until bindFav sets the real state.
        fav = createNumber(numbers, "CBIZPROFILE_REGULARS", R.drawable.ic_bizprofile_reg_on, BusinessProfileAction.Fav);
        createDiv(numbers);
        comments = createNumber(numbers, "CBIZPROFILE_COMMENTS", R.drawable.ic_bizprofile_comment, BusinessProfileAction.Comments);
    }

    private void createTopView() {
        topView = new BusinessTopView(getContext());
        CompatUtils.setBackground(topView, null);
        addView(topView);
        // A tap anywhere on the top block opens the full picture set.
        topView.setOnClickListener((v) -> activity.clickAllPics());
    }
    //endregion

    private void openFreeText() {
        // Removes the three-line limit so the whole description shows.
        freeText.setMaxLines(Integer.MAX_VALUE);
        freeText.setLinksClickable(true);
        freeText.setAutoLinkMask(Linkify.ALL);
        // Setting the same text again is needed because Android applies an auto-link mask only to
        // text set after the mask.
        freeText.setText(freeText.getText());
        // After expanding, the link is hidden; nothing in this view collapses the text again.
        more.setVisibility(GONE);
    }

    //region Data
    private void setAddressText(BusinessDetailsInteractor.BusinessProfileData data, boolean isCovered, Location location) {
        // The profile string is built from the route time, the driving flag, coverage and the
        // user's location.
        BusinessDistancePresenter dp = new BusinessDistancePresenter(data.business);
        addressLine.setText(dp.getProfileString(data.routeTime, data.routeDriving, isCovered, location));
        // Uses "#" as the token that marks the part of the address text colored grey6.
        UIUtils.setSpanBetweenTokens(addressLine, "#", new ForegroundColorSpan(AppColors.grey6));
    }

    private void setOptions(BusinessDetailsInteractor.BusinessProfileData data) {
        // Clearing first keeps repeated binds from stacking duplicate entries.
        aptBtn.clearOptions();
        aptBtn.addOption(new OptionsActionButton.Option("CBIZPROFILE_CALL", () -> activity.onAction(BusinessProfileAction.Call)));
        aptBtn.addOption(new OptionsActionButton.Option("CBIZPROFILE_SMS", () -> activity.onAction(BusinessProfileAction.SMS)));
        // Navigation is offered only for static businesses, so the list has four entries (Call,
        // SMS, Nav, Share) or three without Nav.
        if (data.business.isStatic()) {
            aptBtn.addOption(new OptionsActionButton.Option("CBIZPROFILE_NAV", () -> activity.onAction(BusinessProfileAction.Nav)));
        }
        aptBtn.addOption(new OptionsActionButton.Option("CBIZPROFILE_SHARE", () -> activity.onAction(BusinessProfileAction.Share)));
    }
    //endregion

    //region Subclasses
    private class Number {
        final SuperTextView text;
        final SuperImageView image;

        public Number(SuperTextView text, SuperImageView image) {
            this.text = text;
            this.image = image;
        }
    }

    /**
     * Holds the three texts of a row made by createLine, named in the order they were added to it.
     */
    private class Line {
        SuperTextView left;
        SuperTextView middle;
        SuperTextView right;

        public Line(SuperTextView left, SuperTextView middle, SuperTextView right) {
            this.left = left;
            this.middle = middle;
            this.right = right;
        }
    }
    //endregion
}
