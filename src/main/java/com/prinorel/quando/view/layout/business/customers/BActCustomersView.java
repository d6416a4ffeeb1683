/*
 * Builds the business customer list screen in code: a search line above a list with an empty
 * state, with a round add button and an add hint drawn over the bottom edge. The owning activity
 * pushes rows in through bind and the empty flag through bindEmpty. Search edits, add clicks and
 * row clicks go back to the activity. The constructor's call order fixes both the vertical
 * stacking inside the container and the drawing order of the frame's children.
 */
package com.prinorel.quando.view.layout.business.customers;

import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.customers.BActivityCustomers;
import com.prinorel.quando.controller.adapter.base.SuperArrayIdAdapter;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.EmptyView;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.base.ListWithEmpty;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

import java.util.List;

public class BActCustomersView extends FrameLayout {

    final BActivityCustomers activity;
    private SuperImageView plus;
    /**
     * Assigned only inside the list's createAdapter callback, so bind depends on that callback
     * having run before it.
     */
    SuperArrayIdAdapter<HighlightedUser> adapter;
    private LinearLayout inner;
    private ListWithEmpty listEmpty;
    private SuperTextView plusText;

    public BActCustomersView(BActivityCustomers activity) {
        super(activity);
        this.activity = activity;

        // The hint is added to the frame first, so the full-size container added next is drawn
        // over it, and the button row is added last so it stays on top. The search line and list
        // must come after createInner because they are added into inner, and the search line comes
        // first so it sits above the list.
        createPlusText();
        createInner();
        createSearchLine();
        createListEmpty();
        createPlus();
    }

    public void bind(List<HighlightedUser> items) {
        adapter.setData(items);
    }

    public void bindEmpty(boolean empty) {
        // The empty view already shows the same BCUSTOMERS_CLICK_ADD text, so the bottom hint is
        // hidden while the list is empty to avoid showing it twice.
        plusText.setVisibility(empty ? GONE : VISIBLE);
        listEmpty.setEmpty(empty);
    }

    /**
     * Builds the 56x56 add button into the given row. The parameter shadows the hint field of the
     * same name, so inside this method plusText means the row, not the text view.
     */
    public void createPlus(LinearLayout plusText) {
        plus = new SuperImageView(getContext());
        LinearLayout.LayoutParams plusParams = new LinearLayout.LayoutParams(Density.cdp(56), Density.cdp(56));
        plusParams.setMargins(Density.cdp(12), Density.cdp(8), Density.cdp(12), Density.cdp(8));
        CompatUtils.setBackground(plus, TouchFeedbackDrawable.create(CompatUtils.getDrawable(R.drawable.img_plus_button)));
        plus.setOnClickListener(v -> activity.clickAdd());
        plusText.addView(plus, plusParams);
    }

    /**
     * Returns the add button, which is assigned during construction by createPlus.
     */
    public View getNewView() {
        return plus;
    }

    private void createInner() {
        inner = new LinearLayout(getContext());
        inner.setOrientation(LinearLayout.VERTICAL);
        addView(inner, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        inner.setGravity(Gravity.TOP);
    }

    private void createListEmpty() {
        listEmpty = new ListWithEmpty(getContext()) {
            @Override
            protected ListAdapter createAdapter() {
                adapter = new SuperArrayIdAdapter<HighlightedUser>(getContext()) {
                    @Override
                    protected View inflate(LayoutInflater inflater, int position, ViewGroup parent) {
                        return new CustomerItemView(activity);
                    }

                    @Override
                    protected void populate(int position, View convertView) {
                        ((CustomerItemView) convertView).bind(getItem(position));
                        // Rows are recycled, so the click listener is replaced on every populate
                        // call to point at the item now shown in that position.
                        convertView.setOnClickListener(v -> activity.clickCustomer(getItem(position)));
                    }
                };
                return adapter;
            }

            @Override
            protected EmptyView createEmpty() {
                return new EmptyView(getContext(), App.string("BCUSTOMERS_EMPTY_LIST"), App.string("BCUSTOMERS_CLICK_ADD"), R.drawable.img_no_customers, Density.cdp(46), Density.cdp(46));
            }

            @Override
            protected ListView createList() {
                ListView list = new ListView(getContext());
                Space header = new Space(getContext());
                header.setMinimumHeight(Density.cdp(8));
                list.addHeaderView(header);

                // The 72dp footer equals the add button's 56dp plus its 8dp top and bottom
                // margins, so the last row can scroll clear of the button that floats over the
                // list.
                Space footer = new Space(getContext());
                footer.setMinimumHeight(Density.cdp(72));
                list.addFooterView(footer);
                return list;
            }
        };
        inner.addView(listEmpty, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void createPlus() {
        HorizontalRTLLinearLayout plusText = new HorizontalRTLLinearLayout(getContext());
        plusText.setOrientation(LinearLayout.HORIZONTAL);
        plusText.setGravity(RTLUtils.end() | Gravity.CENTER_VERTICAL);
        createPlus(plusText);
        addView(plusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private void createPlusText() {
        plusText = new SuperTextView(getContext());
        plusText.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        plusText.setText(App.string("BCUSTOMERS_CLICK_ADD"));
        plusText.setGravity(RTLUtils.end() | Gravity.CENTER_VERTICAL);
        // The 56dp height and 8dp bottom margin match the button, which lines the hint up with it
        // vertically. The 80dp end margin is the button's 56dp plus its 12dp margin on each side,
        // so the text ends just beside the button.
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Density.cdp(56), Gravity.BOTTOM);
        RTLUtils.endMargin(params, Density.cdp(80));
        params.bottomMargin = Density.cdp(8);
        addView(plusText, params);
    }

    private void createSearchLine() {
        InputLine searchLine = new InputLine(getContext(), "BCUSTOMERS_SEARCH");
        // Every edit passes the whole current query to the activity, not just the changed part.
        searchLine.addTextChangedListener(new FormatterDecorator(new BaseTextWatcherFormatter() {
            @Override
            public void format(Editable s) {
                activity.onSearchTextChanged(s.toString());
            }
        }));

        SuperImageView icon = new SuperImageView(getContext());
        searchLine.addViewToEnd(icon, new LinearLayout.LayoutParams(Density.cdp(14), Density.cdp(14)));
        CompatUtils.setBackground(icon, R.drawable.ic_small_search);
        inner.addView(searchLine, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
