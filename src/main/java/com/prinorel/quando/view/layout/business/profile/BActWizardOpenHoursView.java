/*
 * Builds the opening-hours step of the business profile wizard: a 24/7 switch, a list of workdays,
 * and a bottom row holding a plus button and an empty-state hint. The constructor creates these in
 * a fixed order. bind, given a BusinessProfileWorkhoursInteractor, sets the switch, the list data
 * and which parts show. Taps on the switch, the plus button and each row go straight to
 * BActivityWizardOpenHours, and the view keeps no workday state beyond what the adapter was last
 * given.
 */
package com.prinorel.quando.view.layout.business.profile;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardOpenHours;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.interactor.business.profile.BusinessProfileWorkhoursInteractor;
import com.prinorel.quando.model.datetime.Workday;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.DrawableTextIconLayout;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.VariableDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.CardListView;
import com.prinorel.quando.view.impl.SlideTextIconLayout;
import com.prinorel.quando.view.impl.SlidingSwitch;

public class BActWizardOpenHoursView extends WizardMainView implements SlidingSwitch.SlidingSwitchListener {


    final BActivityWizardOpenHours activity;
    public BActWizardOpenHoursView(final BActivityWizardOpenHours activity) {
        super(activity);
        this.activity = activity;

        // The switch and the list are appended to inner in this order, so the switch sits above
        // the list. createPlusText must also run before bind, which uses plus, plusText and
        // emptyText.
        create24Slider();
        createHoursList();
        createPlusText();
    }


    private SlideTextIconLayout switchLL ;
    public void create24Slider() {
        switchLL = new SlideTextIconLayout(getContext(),      "BPROFILE_HOURS_OPEN_247", R.drawable.ic_blue_circle_open ,   this);
        inner.addView(switchLL, MATCH_PARENT, WRAP_CONTENT);
    }


    /**
     * The view is the switch's listener, passed as this in create24Slider, and hands each change
     * to the activity.
     */
    @Override
    public void onCheckChanged(boolean checked) {
        activity.onSet24(checked);
    }



    private SuperTextView emptyText;
    private SuperImageView plus;
    private ListView daysList;
    private LinearLayout plusText;
    private SuperArrayAdapter<Workday> daysAdapter;
    /**
     * When always open, the list and the whole plus row are hidden. The plus button shows only
     * while days remain to add, and action shows only when the interactor allows saving.
     */
    public void bind(BusinessProfileWorkhoursInteractor interactor) {
        switchLL.setChecked(interactor.isAlwaysOpen());
        daysList.setVisibility(interactor.isAlwaysOpen() ? GONE : VISIBLE);
        plusText.setVisibility(interactor.isAlwaysOpen() ? GONE : VISIBLE);
        plus.setVisibility(interactor.hasRemainingDays() ? VISIBLE : GONE);
        action.setVisibility(interactor.canSave() ? VISIBLE : GONE);
        daysAdapter.setData(new SafeList<>(interactor.getWorkdays()));

        // The hint shows only when hours are not 24/7 and there is no workday, such as with the
        // switch off and an empty list.
        emptyText.setVisibility(interactor.isAlwaysOpen() || !interactor.getWorkdays().isEmpty() ? GONE : VISIBLE);
    }



    private void createEmptyText() {
        emptyText = new SuperTextView(getContext());
        emptyText.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        emptyText.setText(App.string("BPROFILE_HOURS_CLICK_TO_ADD"));
        emptyText.setGravity(RTLUtils.end());
        RTLUtils.setPadding(emptyText, Density.cdp(12), 0,0,0);
        // Zero width with weight 1 lets the hint take all the width the plus button leaves in the
        // row.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f);
        plusText.addView(emptyText, textParams);
    }

    private void createHoursList() {
        daysList = new CardListView(getContext());
        daysList.setLayoutTransition(UIUtils.getLayoutTransitions());

        // The 70 cdp footer adds space below the last day. That is close to the plus button's 56
        // cdp plus its 8 cdp top and bottom margins, and the button sits at the bottom of
        // scrollFrame.
        Space footer = new Space(getContext());
            footer.setMinimumHeight(Density.cdp(70));
        daysList.addFooterView(footer);

        // ArrayAdapter
        daysAdapter = new SuperArrayAdapter<Workday>(getContext()) {
            @Override
            protected View inflate(LayoutInflater vi, int pos, ViewGroup parent) {
                // Rows are built in code with an X drawable, end ellipsizing and a 20 cdp start
                // padding, and their text is set later in populate.
                DrawableTextIconLayout v = new DrawableTextIconLayout(BActWizardOpenHoursView.this.getContext(), 0);
                v.setDrawableType(VariableDrawable.Type.X);
                v.setEllipsize(TextUtils.TruncateAt.END);
                RTLUtils.setPadding(v, Density.cdp(20), 0,0,0);
                return  v;
            }
            // Listeners are set again on every populate, so a recycled row acts on the workday it
            // now shows. Tapping the X drawable goes to clickDeleteWH, and tapping elsewhere on
            // the row goes to clickWH.
            @Override
            protected void populate(final int pos, View convertView) {
                ((DrawableTextIconLayout)convertView).setText(getItem(pos).toString());
                ((DrawableTextIconLayout)convertView).setDrawableClickListener(v -> activity.clickDeleteWH(getItem(pos)));
                ((DrawableTextIconLayout)convertView).setOnClickListener(v -> activity.clickWH(getItem(pos)));
            }
        };

        daysList.setAdapter(daysAdapter);
        inner.addView(daysList, MATCH_PARENT, WRAP_CONTENT);
    }


    private void createPlus() {
        plus = new SuperImageView(getContext());
        LinearLayout.LayoutParams plusParams = new LinearLayout.LayoutParams(Density.cdp(56), Density.cdp(56));
        plusParams.setMargins(Density.cdp(12), Density.cdp(8),Density.cdp(12), Density.cdp(8));
        CompatUtils.setBackground  (plus,  TouchFeedbackDrawable.create(CompatUtils.getDrawable(R.drawable.img_plus_button)));
        plus.setOnClickListener(v -> activity.clickPlus());
        plusText.addView(plus, plusParams);
    }


    private void createPlusText() {
        plusText = new HorizontalRTLLinearLayout(getContext());
        plusText.setOrientation(LinearLayout.HORIZONTAL);
        plusText.setGravity(RTLUtils.end() | Gravity.CENTER_VERTICAL);
        // Both helpers add into plusText, so it must exist first, and the plus button is added
        // before the hint.
        createPlus();
        createEmptyText();

        // Added to scrollFrame rather than inner, with bottom gravity, so the row stays at the
        // bottom of the frame instead of following the list.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM);
        scrollFrame.addView(plusText, frameParams);
    }
}
