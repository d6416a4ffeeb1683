/*
 * Shows the friend list under a search line, with the invite footer placed behind the list at the
 * bottom of the frame. A blank 148 cdp list footer leaves room to scroll past the last friend, and
 * touches on it are forwarded to the real invite footer. Typing in the search line sends each new
 * text to the activity and turns the search icon into a clear button. The activity supplies the
 * filtered list through bind, and tapping a row calls clickFriend.
 */
package com.prinorel.quando.view.layout.client.friends;

import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.user.UActivityFriends;
import com.prinorel.quando.controller.adapter.base.SuperArrayIdAdapter;
import com.prinorel.quando.model.FacebookFriend;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.XDrawable;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.friends.FriendItemView;

import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.prinorel.quando.config.Density.cdp;

public class UActFriendsView extends FrameLayout {

    final UActivityFriends activity;

    private ListView list;
    private SuperArrayIdAdapter<FacebookFriend> adapter;
    private SuperImageView searchIcon;
    private InviteFooter inviteFooter;
    private LinearLayout inner;

    public UActFriendsView(UActivityFriends activity) {
        super(activity);
        this.activity = activity;
        // The footer is added before inner, so the full-size inner layout with the list is drawn
        // on top of it.
        createFooter();
        createInner();
        createSearchLine();
        createList();
    }

    public void bind(List<FacebookFriend> friends) {
        // bind swaps the adapter's data each time the activity sends a new list, for example after
        // a search.
        adapter.setData(friends);
    }

    private void createFooter() {
        inviteFooter = new InviteFooter(activity);
        LayoutParams params = new LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM);
        addView(inviteFooter, params);
    }

    private void createInner() {
        inner = new LinearLayout(getContext());
        inner.setOrientation(LinearLayout.VERTICAL);
        addView(inner, MATCH_PARENT, MATCH_PARENT);
        inner.setGravity(Gravity.TOP);
    }

    private void createList() {
        list = new ListView(getContext());
        list.setDivider(new ColorDrawable(AppColors.grey6));
        inner.addView(list, MATCH_PARENT, WRAP_CONTENT);

        // gap
        Space space = new Space(getContext());
        space.setMinimumHeight(cdp(8));
        list.addHeaderView(space);

        // footer
        View footer = new View(getContext()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // The blank footer has nothing of its own to tap, so touches on it go to the
                // invite footer behind the list.
                return inviteFooter.dispatchTouchEvent(event);
            }

        };
        // The 148 cdp height leaves room to scroll the list clear of the invite footer.
        footer.setMinimumHeight(cdp(148));
        list.addFooterView(footer);

        adapter = new SuperArrayIdAdapter<FacebookFriend>(getContext()) {
            @Override
            protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
                // Every row comes from a new FriendItemView; populate then fills whichever view
                // the adapter hands back.
                return new FriendItemView(UActFriendsView.this.getContext());
            }

            @Override
            protected void populate(int pos, View convertView) {
                ((FriendItemView) convertView).bind(getItem(pos));
                // The click listener is set again on each populate, so a reused view opens the
                // friend now at that position.
                convertView.setOnClickListener((v) -> activity.clickFriend(getItem(pos)));
            }
        };
        list.setAdapter(adapter);
    }

    private void createSearchLine() {
        InputLine searchLine = new InputLine(getContext(), "BCUSTOMERS_SEARCH");
        searchLine.addTextChangedListener(new FormatterDecorator(new BaseTextWatcherFormatter() {
            @Override
            public void format(Editable s) {
                activity.onSearchTextChanged(s.toString());
                // Any non-empty text shows the clear icon; empty text brings back the search icon.
                updateSearchIcon(s.toString().length() > 0);
            }
        }));
        searchIcon = new SuperImageView(getContext());
        // The icon goes at the end of the search line at a fixed 14 by 14 cdp.
        searchLine.addViewToEnd(searchIcon, new LinearLayout.LayoutParams(cdp(14), cdp(14)));
        CompatUtils.setBackground(searchIcon, R.drawable.ic_small_search);
        searchIcon.setOnClickListener((v) -> {
            // The icon clears the field only while it holds text, so tapping it while the search
            // icon shows does nothing.
            if (searchLine.getText().toString().length() > 0) {
                searchLine.setText("");
            }
        });
        // The search line is added to inner before the list, so it sits above the list.
        inner.addView(searchLine, MATCH_PARENT, WRAP_CONTENT);
    }

    private void updateSearchIcon(boolean hasText) {
        if (hasText) {
            // An XDrawable is created and colored grey3 each time text appears.
            XDrawable x = new XDrawable();
            x.setColor(AppColors.grey3);
            CompatUtils.setBackground(searchIcon, x);
        } else {
            CompatUtils.setBackground(searchIcon, R.drawable.ic_small_search);
        }
    }
}
