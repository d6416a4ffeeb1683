/*
 * Users section with a search line, a list of users and a floating plus button. Every user action
 * (typing, tapping a row, tapping plus) goes to one UsersSectionListener. The listener also
 * decides at bind time whether each row is drawn as selected. New data arrives through bind(),
 * which replaces the adapter's contents.
 */
package com.prinorel.quando.view.impl.userslist;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.PlusButton;

import java.util.List;

public class UsersSectionView extends InnerScrollLayout {

    /**
     * A single object serves both this section and each row, since the interface extends
     * UserItemListener.
     */
    private final UsersSectionListener listener;
    /**
     * Null until createList() runs in the constructor; bind() relies on this.
     */
    private SuperArrayAdapter<HighlightedUser> adapter;
    private ListView list;

    public UsersSectionView(Context context, UsersSectionListener listener) {
        super(context);
        this.listener = listener;

        // The order matters: the search line and its gap are added to inner before the list, and
        // the plus button is added last so it sits above both.
        createSearchLine();
        createList();
        createPlus();
    }

    /**
     * Replaces the whole list contents; selection state is read again from the listener as rows
     * are repopulated.
     */
    public void bind(List<HighlightedUser> users) {
        adapter.setData(users);
    }

    private void createList() {
        list = new ListView(getContext());
        // -1 is MATCH_PARENT for both width and height.
        inner.addView(list, -1, -1);

        adapter = new SuperArrayAdapter<HighlightedUser>(getContext()) {
            @Override
            protected View inflate(LayoutInflater inflater, int position, ViewGroup parent) {
                // Each new row gets the section's listener, so a row tap goes straight to
                // listener.selectUser.
                return new UserItemView(UsersSectionView.this.getContext(), listener);
            }

            @Override
            protected void populate(int position, View v) {
                ((UserItemView) v).bind(getItem(position), listener.isSelectedUser(getItem(position)));
            }
        };

        list.setAdapter(adapter);
    }

    private void createPlus() {
        PlusButton plus = new PlusButton(getContext());

        FrameLayout.LayoutParams plusParams = new FrameLayout.LayoutParams(-2, -2);
        // end() combined with BOTTOM places the button in the bottom end corner, which is right or
        // left according to layout direction.
        plusParams.gravity = RTLUtils.end() | Gravity.BOTTOM;
        plusParams.setMargins(Density.cdp(12), Density.cdp(8), Density.cdp(12), Density.cdp(12));

        plus.setOnClickListener(v -> listener.clickAddUser());

        // The button is added to scrollFrame, not inner, so it stays fixed while the list content
        // scrolls.
        scrollFrame.addView(plus, plusParams);
    }

    private void createSearchLine() {
        final InputLine searchLine = new InputLine(getContext(), "BCUSTOMERS_SEARCH");

        searchLine.addTextChangedListener(new FormatterDecorator(new BaseTextWatcherFormatter() {
            @Override
            public void format(Editable s) {
                // Every edit sends the full current text, not a delta, so the listener receives
                // the whole filter string each time.
                listener.onSearchTextChanged(s.toString());
            }
        }));

        SuperImageView icon = new SuperImageView(getContext());
        // The search icon is fixed at 14x14 cdp at the end of the input line.
        searchLine.addViewToEnd(icon, new LinearLayout.LayoutParams(Density.cdp(14), Density.cdp(14)));
        CompatUtils.setBackground(icon, R.drawable.ic_small_search);

        inner.addView(searchLine, -1, -2);

        createGap();
    }

    public interface UsersSectionListener extends UserItemView.UserItemListener {
        void onSearchTextChanged(String filter);

        void clickAddUser();

        boolean isSelectedUser(User user);
    }

}
