/*
 * Builds the appointment feedback form: a business header, a like/dislike toggle row, a multi-line
 * comment field, an image area or an add-image row, a price line with a disclaimer, and a send
 * button. The constructor lays out every view once and leaves the price line and disclaimer
 * hidden. bind then fills the views from the interactor and decides which optional parts are
 * visible. When the activity saves, it reads the form back through getText, getPriceText and
 * isLike. Clicks on add image, remove image and send are passed to the activity. The like state is
 * held in isLike, and only setLike assigns it.
 */
package com.prinorel.quando.view.layout.client.appointment.feedback;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityFeedback;
import com.prinorel.quando.interactor.user.UserAppointmentFeedbackInteractor;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.PicView;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperEditText;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.impl.ActionLine;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.layout.client.BusinessTopView;

import org.apache.commons.lang3.StringUtils;

/**
 * The view for {@link UActivityFeedback}
 */
public class UActFeedbackView extends InnerScrollLayout {

    /**
     * the enclosing {@link UActivityFeedback}
     */
    private final UActivityFeedback activity;

    /**
     * the business title
     */
    private BusinessTopView businessTop;

    /**
     * the edit text for feedback
     */
    private SuperEditText edt;

    /**
     * the frame layout for the image
     */
    private FrameLayout imageFrame;

    /**
     * the save button
     */
    private AnimatingActionButton save;

    /**
     * the price line
     */
    private LinearLayout priceLine;

    /**
     * the price view
     */
    private CurrencyView priceView;

    /**
     * whether like or not
     */
    private boolean isLike;

    /**
     * the add image line
     */
    private ActionLine addImageLine;

    /**
     * the disclaimer
     */
    private SuperTextView disclaimer;

    /**
     * the text views
     */
    private SuperTextView likeTV;
    /**
     * Both labels are created in createLikeLine and restyled together by setLike.
     */
    private SuperTextView dislikeTV;

    /**
     * the drawables used in like bar
     */
     Drawable likeOn, likeOff, dislikeOn, dislikeOff;

    public UActFeedbackView(UActivityFeedback activity) {
        super(activity);
        this.activity = activity;

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(AppColors.grey7);

        // Each create method appends to inner, so this call order is the top-to-bottom order on
        // screen. createLikeLine must come before anything that calls setLike, because it builds
        // the labels and drawables that setLike uses.
        createBusinessTop();
        createLikeLine();
        createText();
        createImageFrame();
        createAddImage();
        createDivider();
        createPriceLine();
        createDisclaimer();
        createSave();
    }

    /**
     * @param interactor bind the view with given interactor
     * @param savedText the saved text (if any)
     */
    public void bind(UserAppointmentFeedbackInteractor interactor, String savedText) {
        // business title
        businessTop.bind(interactor.getAppointment().getBusiness());

        // price
        priceLine.setVisibility(interactor.shouldAskForTotalPrice() ? View.VISIBLE : View.GONE);
        // The disclaimer is shown or hidden together with the price line, and both follow
        // shouldAskForTotalPrice.
        disclaimer.setVisibility(interactor.shouldAskForTotalPrice() ? View.VISIBLE : View.GONE);

        // text (first saved text, then from interactor about existing comment)
        if (StringUtils.isBlank(savedText))
            edt.setText(interactor.getRank().getUserComment());
        else
            edt.setText(savedText);

        // price
        if (interactor.shouldAskForTotalPrice()) {
            // The suggested price always fills the hint. A stored amount is set only when the
            // total is above 0, so a total of 0 or less leaves only the hint showing.
            priceView.setAmountHint(interactor.getSuggestedTotalPrice());
            if (interactor.getTotalPrice() > 0)
                priceView.setAmount(interactor.getTotalPrice());
        }

        // image
        boolean showImage = !StringUtils.isEmpty(interactor.getRankImageUrl());
        // Exactly one of the two is visible. A non-empty image URL shows the frame and hides the
        // add-image row; an empty or null URL does the opposite.
        addImageLine.setVisibility(showImage ? View.GONE : View.VISIBLE);
        imageFrame.setVisibility(!showImage ? View.GONE : View.VISIBLE);

        if (showImage) {
            // Clearing the frame first keeps repeated bind calls from stacking several pictures in
            // it.
            imageFrame.removeAllViews();
            // The picture is 172dp square and aligned to the start edge. Its callback ignores the
            // URL it receives and asks the activity to remove the image.
            imageFrame.addView(new PicView(getContext(), (url) -> activity.removeImage(), interactor.getRankImageUrl(), Density.cdp(172), Density.cdp(172)), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RTLUtils.start()));
        }

        // like
        setLike(interactor.getRank().isLike());
    }

    /**
     * @return the price text in the view
     */
    public String getPriceText() {
        // Returns the raw text of the amount field without parsing it; turning it into a number is
        // left to the caller.
        return priceView.getAmountText().getText().toString();
    }

    /**
     * @return the description text in the view
     */
    public String getText() {
        return edt.getText().toString();
    }

    /**
     * @return whether like of not
     */
    public boolean isLike() {
        return isLike;
    }

    /**
     * sets like
     *
     * @param isLike whether like of not
     */
    public void setLike(boolean isLike) {
        // The selected side gets the magenta icon and text, and the other side gets grey. For
        // example, setLike(false) puts a magenta broken heart on the dislike label and a grey
        // heart on the like label. setCompoundDrawables draws with the bounds already set on each
        // drawable, so createDrawables must run before the first call.
        dislikeTV.setCompoundDrawables(null, isLike ? dislikeOff : dislikeOn, null, null);
        likeTV.setCompoundDrawables(null, isLike ? likeOn : likeOff, null, null);
        dislikeTV.setTextColor(isLike ? AppColors.grey6 : AppColors.magenta);
        likeTV.setTextColor(isLike ? AppColors.magenta : AppColors.grey6);

        // The field is set after the visuals are updated; isLike reports this value to the
        // activity.
        this.isLike = isLike;
    }

    /**
     * creates the add image line
     */
    private void createAddImage() {
        // The row carries a camera icon, and a tap asks the activity to add an image. bind hides
        // the row whenever an image URL exists.
        addImageLine = new ActionLine(getContext(), "CFEEDBACK_ADD_IMAGE", R.drawable.ic_small_blue_camera);

        CompatUtils.setBackground(addImageLine, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        addImageLine.setOnClickListener(arg0 -> activity.clickAddImage());

        inner.addView(addImageLine, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * creates the business top view
     */
    private void createBusinessTop() {
        // Created empty here; bind fills it with the appointment's business.
        businessTop = new BusinessTopView(getContext());
        inner.addView(businessTop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * creates the disclaimer text view
     */
    private void createDisclaimer() {
        disclaimer = new SuperTextView(getContext());
        // Unlimited lines let the disclaimer wrap in full. It starts hidden, and bind shows it
        // only when a total price is asked for.
        disclaimer.setMaxLines(Integer.MAX_VALUE);
        disclaimer.setPadding(Density.cdp(30), Density.cdp(10), Density.cdp(30), Density.cdp(6));
        disclaimer.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey5, R.raw.regular);
        disclaimer.setText(App.string("CFEEDBACK_DISCLAIMER"));
        disclaimer.setGravity(Gravity.CENTER);
        inner.addView(disclaimer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        disclaimer.setVisibility(GONE);
    }

    /**
     * generic divider method for views
     */
    private void createDivider() {
        // An empty 12dp Space that serves only as a vertical gap.
        inner.addView(new Space(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, Density.cdp(12));
    }

    /**
     * creates the drawables for like bar
     */
    private void createDrawables() {
        // setCompoundDrawables needs explicit bounds, so every icon is given a 10dp square here.
        // Without the bounds the icons would not draw.
        likeOn = CompatUtils.getDrawable(R.drawable.ic_magenta_heart);
        likeOff = CompatUtils.getDrawable(R.drawable.ic_grey_heart);
        dislikeOn = CompatUtils.getDrawable(R.drawable.ic_magenta_brokenheart);
        dislikeOff = CompatUtils.getDrawable(R.drawable.ic_grey_brokenheart);

        likeOn.setBounds(0, 0, Density.cdp(10), Density.cdp(10));
        dislikeOn.setBounds(0, 0, Density.cdp(10), Density.cdp(10));
        likeOff.setBounds(0, 0, Density.cdp(10), Density.cdp(10));
        dislikeOff.setBounds(0, 0, Density.cdp(10), Density.cdp(10));
    }

    /**
     * creates the image frame view
     */
    private void createImageFrame() {
        imageFrame = new FrameLayout(getContext());
        inner.addView(imageFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The padding gives 40dp at the start and 8dp at the bottom, so the picture sits indented
        // from the edge.
        RTLUtils.setPadding(imageFrame, Density.cdp(40), 0, 0, Density.cdp(8));
        imageFrame.setBackgroundColor(Color.WHITE);

        // add a line space
        View s = new View(getContext());
        s.setBackgroundColor(AppColors.grey6);
        // This 1-pixel grey line is added to inner and not to the frame, so it stays visible even
        // when bind hides the frame.
        inner.addView(s, ViewGroup.LayoutParams.MATCH_PARENT, 1);

    }

    /**
     * creates the like/dis like text view with given parameter
     *
     * @param line   the line to be added to
     * @param isLike whether like or not
     * @return the text view created
     */
    private SuperTextView createLike(LinearLayout line, boolean isLike) {
        // Each label is 56dp wide and fills the row's height. It starts grey until setLike
        // restyles it.
        SuperTextView tv = new SuperTextView(getContext());
        tv.setText(isLike ? App.string("CFEEDBACK_LIKED") : App.string("CFEEDBACK_DISLIKED"));
        tv.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey6, R.raw.regular);
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        tv.setCompoundDrawablePadding(Density.cdp(6));
        tv.setLines(1);
        RTLUtils.setPadding(tv, 0, Density.cdp(14), 0, Density.cdp(14));
        CompatUtils.setBackground(tv, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        // The lambda captures this label's own isLike value, so tapping the like label always
        // selects like and tapping the dislike label always selects dislike.
        tv.setOnClickListener(arg0 -> setLike(isLike));

        line.addView(tv, Density.cdp(56), ViewGroup.LayoutParams.MATCH_PARENT);

        // the divider
        View div = new View(getContext());
        div.setBackgroundColor(AppColors.grey6);
        // A 1-pixel vertical divider follows each label in the row.
        line.addView(div, 1, ViewGroup.LayoutParams.MATCH_PARENT);

        return tv;
    }

    /**
     * creates the like line
     */
    private void createLikeLine() {
        LinearLayout line = new HorizontalRTLLinearLayout(getContext());

        CompatUtils.setBackground(line, new LineBackgroundDrawable());
        inner.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, Density.cdp(56));
        line.setGravity(Gravity.CENTER_VERTICAL);

        // the like/dis like part
        dislikeTV = createLike(line, false);
        likeTV = createLike(line, true);
        // The labels must exist and the drawables must be loaded before setLike runs, because
        // setLike reads both; this call has to stay between the two.
        createDrawables(); // the drawables needed above
        setLike(true); // set to like by default

        // the "give feedback" text
        SuperTextView liked = new SuperTextView(getContext());
        liked.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey2, R.raw.bold);
        liked.setText(App.string("CFEEDBACK_GIVEFEEDBACK"));

        Drawable icon = CompatUtils.getDrawable(R.drawable.ic_blue_feedback);
        icon.setBounds(0, 0, Density.cdp(12), Density.cdp(12));
        liked.setCompoundDrawablePadding(Density.cdp(12));
        RTLUtils.setPadding(liked, Density.cdp(28), 0, 0, 0);
        RTLUtils.setCompoundDrawables(liked, icon, null, null, null);

        // A width of 0 with weight 1 makes the "give feedback" label fill the row's remaining
        // width.
        line.addView(liked, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * creates the price line
     */
    private void createPriceLine() {
        // the line
        priceLine = new HorizontalRTLLinearLayout(getContext());
        // The row order is a weighted spacer, then the amount entry, then the total label. The
        // spacer pushes the last two toward the end edge.
        priceLine.setGravity(Gravity.CENTER_VERTICAL);
        CompatUtils.setBackground(priceLine, new LineBackgroundDrawable());
        RTLUtils.setPadding(priceLine, Density.cdp(28), 0, Density.cdp(12), 0);
        priceLine.setBaselineAligned(true);

        // add weight space
        priceLine.addView(new Space(getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        // text entry for price
        priceView = new CurrencyView(getContext());
        priceLine.addView(priceView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        priceView.setTextColor(AppColors.grey2);
        priceView.setTypefaceRes(R.raw.regular);
        priceView.setTextSizesRes(R.dimen.text40, R.dimen.text60);
        // The amount field is made editable so the user can type the total into it.
        priceView.setEditable(true);
        priceView.setShowFreeAsText(false);

        // the total text
        SuperTextView tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey4, R.raw.regular);
        // The label text is followed by a " | " separator.
        tv.setText(App.string("CFEEDBACK_TOTAL") + " | ");

        Drawable icon = CompatUtils.getDrawable(R.drawable.ic_blue_dollar);
        icon.setBounds(0, 0, Density.cdp(12), Density.cdp(12));
        tv.setCompoundDrawablePadding(Density.cdp(12));
        tv.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        RTLUtils.setCompoundDrawables(tv, icon, null, null, null);

        priceLine.addView(tv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        inner.addView(priceLine, ViewGroup.LayoutParams.MATCH_PARENT, Density.cdp(56));
        // Hidden until bind finds that the interactor asks for a total price.
        priceLine.setVisibility(GONE);
    }

    /**
     * creates the save button
     */
    private void createSave() {
        // add save button
        save = new AnimatingActionButton(getContext());
        // A generated id keeps the button's id from clashing with other view ids.
        save.setId(CompatUtils.generateViewId());
        save.setText(App.string("CFEEDBACK_SEND"));
        save.setOnClickListener(v -> activity.clickSave());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button is added to this layout directly rather than to inner, unlike every other
        // view here.
        addView(save, params);
    }

    /**
     * creates the feedback text entry
     */
    private void createText() {
        edt = new SuperEditText(getContext());
        // The default edit-text background is removed before a plain white background is set.
        CompatUtils.setBackground(edt, null);
        edt.setBackgroundColor(Color.WHITE);
        edt.setSingleLine(false);

        RTLUtils.setPadding(edt, Density.cdp(50), Density.cdp(12), 0, Density.cdp(12));
        // At least 3 lines are shown, and the text starts at the top-start corner.
        edt.setMinLines(3);
        edt.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey2, R.raw.regular);
        edt.setHintTextColor(AppColors.grey4);
        edt.setHint(App.string("CFEEDBACK_RANKBIZ"));
        edt.setGravity(RTLUtils.start() | Gravity.TOP);
        // A FormatLength watcher built with 1500 runs on every text change.
        edt.addTextChangedListener(new FormatLength(1500));

        inner.addView(edt, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
