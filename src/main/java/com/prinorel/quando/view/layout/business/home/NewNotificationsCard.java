/*
 * Builds the business home card that summarizes new notifications: a reviews line, a payments line
 * and one line per cancelled booking. The constructor sets the header action and calls
 * createInner, which creates the fixed lines and the container for cancelled bookings. After that,
 * bind can be called repeatedly with fresh counts, and each click is forwarded to the
 * BActivityHome.
 */
package com.prinorel.quando.view.layout.business.home;

import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.LinesOptionsCard;

import java.util.List;

class NewNotificationsCard extends LinesOptionsCard {

    private final BActivityHome activity;
    private SuperTextView reviews;
    private SuperTextView payments;
    private LinearLayout cancelledLL;

    public NewNotificationsCard(BActivityHome activity) {
        super(activity);
        this.activity = activity;
        setActionTextColor(AppColors.cyan);
        setActionDrawable(RTLUtils.isRTL() ?
                R.drawable.ic_blue_arrow_left : R.drawable.ic_blue_arrow_right);
        setActionTextKey("BHOME_NOTIFS_ACTION");
        setAction(v -> activity.clickReadAllNotifications());
        setTitleTextKey("BHOME_NOTIFS_TITLE");
        createInner();
    }

    public void bind(int numReviews, boolean newPayments,
                     List<Booking> cancelled) {
        // The card is hidden only when all three sources are empty. For example, 0 reviews, no new
        // payments and an empty list give GONE, while 3 reviews alone keep it visible. The
        // cancelled list must not be null because isEmpty is called on it.
        setVisibility(numReviews <= 0 && cancelled.isEmpty() && !newPayments ?
                View.GONE : View.VISIBLE);
        // The count is prefixed to the label, so 3 becomes "3 " followed by the
        // BHOME_NOTIFS_COMMENTS string.
        reviews.setText(numReviews+" "+App.string("BHOME_NOTIFS_COMMENTS"));
        reviews.setVisibility(numReviews > 0 ? View.VISIBLE : View.GONE);
        payments.setVisibility(newPayments ? View.VISIBLE : View.GONE);
        // Clearing first keeps repeated binds from stacking duplicate cancelled lines.
        cancelledLL.removeAllViews();
        for (Booking booking : cancelled) {
            // Each cancelled line is given cancelledLL as its container, and its click passes that
            // specific booking to clickCancel.
            createLine(App.stringReplace("BHOME_NOTIFS_CANCELLED",
                    booking.getUser().getFullName()),
                    R.drawable.ic_home_cancelled,
                    v -> activity.clickCancel(booking),
                    cancelledLL
                    );
        }
    }

    @Override
    protected boolean isBusinessSide() {
        return true;
    }

    /**
     * Runs from the constructor after activity is assigned. The click lambdas read that field, and
     * bind relies on these views existing.
     */
    private void createInner() {
        reviews = createLine(App.string("BHOME_NOTIFS_COMMENTS"),
                R.drawable.ic_home_reviews, v -> activity.clickNewReviews());
        payments = createLine(App.string("BHOME_NOTIFS_PAYMENTS"),
                R.drawable.ic_home_payments, v -> activity.clickNewPayments());
        cancelledLL = new LinearLayout(getContext());
        cancelledLL.setOrientation(LinearLayout.VERTICAL);
        // The -1 and -2 values are MATCH_PARENT width and WRAP_CONTENT height.
        inner.addView(cancelledLL, -1, -2);
    }
}
