/*
 * Builds the composer panel for sending a marketing message to one user. Below the base class's
 * card preview it stacks a "to" row with an autocomplete user picker, a subject row, a multi-line
 * body field and send/back buttons. Text typed in the picker goes to activity.onUserNameChanged,
 * and bindUsers supplies the list the dropdown filters. Picking a suggestion hands its item id to
 * activity.setUserId and then fills the field with activity.getUser_2()'s full name. Subject edits
 * are copied live into the preview's title, and send() passes subject and body text to
 * activity.sendUser.
 */
package com.prinorel.quando.view.layout.business.marketing;

import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.marketing.BActivityMarketingInner;
import com.prinorel.quando.controller.adapter.base.FilterableSuperArrayAdapter;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperEditText;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.layout.business.customers.NewCustomerItemView;

import java.util.List;

class InnerMarketingUserView extends InnerMarketingView {
    private HorizontalRTLLinearLayout userLayout;
    private AutoCompleteTextView autoComplete;
    /**
     * Candidate users for the picker's dropdown; it must exist before createUserLine attaches it,
     * which is why createInner builds it first.
     */
    private FilterableSuperArrayAdapter<HighlightedUser> adapter;
    private SuperEditText edt;
    private SuperEditText subjectEdt;

    public InnerMarketingUserView(BActivityMarketingInner activity) {
        super(activity);
    }

    @Override
    public void bind(MarketingCard data) {
        super.bind(data);
        // setText fires the subject watcher, so the preview title is also rewritten from this
        // value.
        subjectEdt.setText(App.string(data.cardTitleTransVal));
        // Focus starts in the user picker; with a threshold of 1, suggestions appear after the
        // first typed character.
        autoComplete.requestFocus();
    }

    /**
     * Replaces the adapter's data; the dropdown filters this list as the user types.
     */
    public void bindUsers(List<HighlightedUser> users) {
        adapter.setData(users);
    }

    @Override
    protected void createInner() {
        // createInner runs inside the base constructor, before this class's constructor body, so
        // these fields must keep having no initializers or they would be reset after being built
        // here. Rows appear top to bottom in call order, and the adapter has to come before the
        // user line that attaches it.
        createAdapter();
        createUserLine();
        createSubject();

        edt = createEditText();

        createButtons("GENERAL_SEND");
    }

    @Override
    protected void send() {
        // No user id is passed here; this view only hands an id to the activity through setUserId
        // in the picker's click listener.
        activity.sendUser(subjectEdt.getText().toString(), edt.getText().toString());
    }

    private void createAdapter() {
        adapter = new FilterableSuperArrayAdapter<HighlightedUser>(getContext()) {
            @Override
            protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
                return new NewCustomerItemView(context);
            }

            @Override
            protected void populate(int pos, View convertView) {
                ((NewCustomerItemView) convertView).bind(getItem(pos));
            }

            @Override
            public long getItemId(int position) {
                // Returning the user's id makes it the id argument of the picker's item-click
                // listener, which forwards it to setUserId.
                return getItem(position).getId();
            }
        };
    }

    private void createSubject() {
        HorizontalRTLLinearLayout subjectLayout = new HorizontalRTLLinearLayout(getContext());
        RTLUtils.setPadding(subjectLayout, Density.cdp(12), 0, Density.cdp(12), 0);
        subjectLayout.setMinimumHeight(INNER_VIEW_HEIGHT);
        subjectLayout.setGravity(Gravity.CENTER_VERTICAL);
        subjectEdt = new SuperEditText(getContext());
        subjectEdt.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey2, R.raw.regular);
        subjectEdt.setPadding(0, 0, 0, 0);
        subjectEdt.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        subjectEdt.setSingleLine();
        // Every subject edit is copied into the preview card's title, wrapped with
        // FormatLength(25) through the decorator.
        subjectEdt.addTextChangedListener(new FormatterDecorator(new BaseTextWatcherFormatter() {
            @Override
            public void format(Editable editable) {
                cardView.setTitleText(editable.toString());
            }
        }, new FormatLength(25)));
        CompatUtils.setBackground(subjectEdt, null);
        // Zero width with weight 1 lets the field take all width the label leaves free.
        subjectLayout.addView(subjectEdt, new LinearLayout.LayoutParams(0, -1, 1));

        SuperTextView txt = new SuperTextView(getContext());
        txt.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.regular);
        txt.setText(App.string("BMARK_MESSAGE_TITLE") + " | ");
        txt.setGravity(Gravity.CENTER_VERTICAL);
        // The label wraps its text width and fills the row's height.
        subjectLayout.addView(txt, -2, -1);

        CompatUtils.setBackground(subjectLayout, new LineBackgroundDrawable());
        addView(subjectLayout, -1, -2);
    }

    private void createUserLine() {
        userLayout = new HorizontalRTLLinearLayout(getContext());
        RTLUtils.setPadding(userLayout, Density.cdp(12), 0, Density.cdp(12), 0);
        userLayout.setMinimumHeight(INNER_VIEW_HEIGHT);
        userLayout.setGravity(Gravity.CENTER_VERTICAL);
        autoComplete = new AutoCompleteTextView(getContext());
        autoComplete.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text50));
        autoComplete.setTextColor(AppColors.grey2);
        autoComplete.setTypeface(SystemUtils.getTypfaceFromRes(R.raw.regular));
        autoComplete.setHintTextColor(AppColors.grey7);
        autoComplete.setPadding(0, 0, 0, 0);
        autoComplete.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        autoComplete.setThreshold(1);
        autoComplete.setHint(App.string("BMARK_CHOOSE_USER"));
        autoComplete.addTextChangedListener(new FormatterDecorator(new BaseTextWatcherFormatter() {
            @Override
            public void format(Editable editable) {
                // This also fires for the setText in the click listener below, so the activity
                // receives the chosen user's full name too.
                activity.onUserNameChanged(editable.toString());
            }
        }));
        // id comes from the adapter's getItemId, so it is the user's id, not the list position.
        autoComplete.setOnItemClickListener((parent, view, position, id) -> {
            activity.setUserId(id);
            autoComplete.setText(activity.getUser_2().getFullName());
        });
        CompatUtils.setBackground(autoComplete, null);
        userLayout.addView(autoComplete, new LinearLayout.LayoutParams(0, -1, 1));

        SuperTextView txt = new SuperTextView(getContext());
        txt.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.regular);
        txt.setText(App.string("BMARK_TO") + " | ");
        txt.setGravity(Gravity.CENTER_VERTICAL);
        userLayout.addView(txt, -2, -1);

        CompatUtils.setBackground(userLayout, new LineBackgroundDrawable());
        addView(userLayout, -1, -2);
        // Attached last; adapter is already built because createInner calls createAdapter first.
        autoComplete.setAdapter(adapter);
    }

    public void hideUser() {
        // GONE also removes the row's height from the panel.
        userLayout.setVisibility(GONE);
    }

}
