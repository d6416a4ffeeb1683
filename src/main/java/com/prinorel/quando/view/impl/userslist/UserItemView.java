/*
 * Row view for one user in the users list. bind() shows the full name with a cyan highlighted
 * span, and shows either the user's picture or a check icon depending on selection. It also sets a
 * click handler that passes the bound user to the listener.
 */
package com.prinorel.quando.view.impl.userslist;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.view.layout.business.manual.ItemView;

class UserItemView extends ItemView {

    private final UserItemListener listener;

    public UserItemView(Context context, UserItemListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * The highlight array is read as {start, length}, so the span covers start up to start+length
     * (exclusive); for example {3, 4} colors characters 3 to 6. Values outside the name's bounds
     * make setSpan throw.
     */
    void bind(HighlightedUser user, boolean isSelected) {
        SpannableString span = new SpannableString(user.getFullName());
        span.setSpan(new ForegroundColorSpan(AppColors.cyan), user.getNameHighlightIndexAndLength()[0], user.getNameHighlightIndexAndLength()[0] + user.getNameHighlightIndexAndLength()[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(span);

        // A selected row swaps the user's picture for a fixed icon rather than overlaying it.
        if (!isSelected)
            image.setImageUrl(user.getImageUrlOrDefault());
        else
            image.setImageResource(R.drawable.ic_blue_small_v);

        setSelected(isSelected);

        // Rows are recycled, so each bind replaces the previous click listener; the lambda
        // captures the user bound last.
        setOnClickListener(v -> listener.selectUser(user));
    }

    public interface UserItemListener {
        void selectUser(User user);
    }

}
