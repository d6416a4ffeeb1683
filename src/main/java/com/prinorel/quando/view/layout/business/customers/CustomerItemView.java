/*
 * Builds one reusable row of the business customer list and fills it from a HighlightedUser. The
 * constructor adds the children in a fixed order: delete frame, stretching spacer, favourite pin,
 * name, round avatar. bind() can be called again and again on the same row. Each branch in bind()
 * therefore overwrites what an earlier item left: pin visibility, the name's trailing icon, the
 * highlighted name text and the delete listener. A tap on the delete frame goes back to the owning
 * activity's deleteCustomer with the item that is bound at that moment.
 */
package com.prinorel.quando.view.layout.business.customers;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.business.customers.BActivityCustomers;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.XDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

import static com.prinorel.quando.config.Density.cdp;

class CustomerItemView extends HorizontalRTLLinearLayout {
    /**
     * Kept only so the delete listener set in bind() can call back into the screen with the bound
     * item.
     */
    private final BActivityCustomers activity;

    private SuperImageView favIcon;
    private SuperImageView image;
    private SuperTextView nameTV;
    private FrameLayout xFrame;
    private SuperImageView xIcon;

    /**
     * Both icons are loaded once per row and get fixed 14dp bounds here, so each bind() can reuse
     * them without loading or sizing them again.
     */
    private final Drawable anniversary;
    private final Drawable bday;

    public CustomerItemView(BActivityCustomers activity) {
        super(activity);

        this.activity = activity;
        setMinimumHeight(cdp(56));
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        setGravity(Gravity.CENTER_VERTICAL);
        RTLUtils.setPadding(this, cdp(18), 0, 0, 0);

        // The order of these calls is the order of the children along the row. The weighted spacer
        // takes all leftover width, which pushes the delete frame to one end and the pin, name and
        // avatar to the other.
        createXIcon();

        createFill();
        createFavIcon();
        createName();

        createImage();

        bday = CompatUtils.getDrawable(R.drawable.ic_bday);
        bday.setBounds(0, 0, cdp(14), cdp(14));

        anniversary = CompatUtils.getDrawable(R.drawable.ic_anniversary);
        anniversary.setBounds(0, 0, cdp(14), cdp(14));
    }

    public void bind(HighlightedUser item) {
        image.setImageUrl(item.getImageUrlOrDefault());

        // "This week" for the birthday and anniversary checks is counted from the first weekday of
        // the current locale's country.
        DayOfSundayWeek startOfWeek = App.config.getLocaleManager().getLocale(false).country.startOfWeek;

        // INVISIBLE rather than GONE keeps the pin's 14dp slot, so names stay aligned whether or
        // not the customer is a favourite of the current business.
        favIcon.setVisibility(item.isFavorite(App.config.getBusinessManager().getBusinessId()) ? VISIBLE : INVISIBLE);
        // A birthday takes priority, so if both dates fall this week only the birthday icon shows.
        // The final branch clears an icon left over from a previously bound item.
        if (item.isBirthdayThisWeek(startOfWeek)) {
            RTLUtils.setCompoundDrawables(nameTV, null, null, bday, null);
        } else if (item.isAnniversaryThisWeek(startOfWeek)) {
            RTLUtils.setCompoundDrawables(nameTV, null, null, anniversary, null);
        } else {
            RTLUtils.setCompoundDrawables(nameTV, null, null, null, null);
        }

        SpannableString span = new SpannableString(item.getFullName());
        // The highlight array holds [start, length], and the span runs from start up to, but not
        // including, start+length. For example, [2, 3] on "Dana Levi" colours "na ". A range past
        // the end of the name makes setSpan throw IndexOutOfBoundsException.
        span.setSpan(new ForegroundColorSpan(AppColors.cyan), item.getNameHighlightIndexAndLength()[0], item
                .getNameHighlightIndexAndLength()[0] + item.getNameHighlightIndexAndLength()[1],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        nameTV.setText(span);
        // The listener is replaced on every bind so it captures the current item, not the first
        // one shown in this row.
        xFrame.setOnClickListener(v -> activity.deleteCustomer(item));
    }

    private void createFavIcon() {
        favIcon = new SuperImageView(getContext());
        CompatUtils.setBackground(favIcon, R.drawable.ic_grey_pin);
        addView(favIcon, cdp(14), cdp(14));
    }

    private void createFill() {
        // Zero width, full height and weight 1 let this spacer absorb all remaining horizontal
        // space.
        addView(new Space(getContext()), new LinearLayout.LayoutParams(0, -1, 1));
    }

    private void createImage() {
        image = new SuperImageView(getContext());
        image.setRoundBackground(true);
        image.setBorderColor(AppColors.cyan);
        image.setBorderWidth(1);
        image.setCornerRadius(cdp(24));
        addView(image, cdp(24), cdp(24));
    }

    private void createName() {
        nameTV = new SuperTextView(getContext());
        nameTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.regular);
        nameTV.setCompoundDrawablePadding(cdp(8));
        nameTV.setGravity(RTLUtils.start());
        RTLUtils.setPadding(nameTV, cdp(12), 0, cdp(8), 0);
        addView(nameTV, -2, -2);
    }

    private void createXIcon() {
        xFrame = new FrameLayout(getContext());
        // The frame is 34dp wide and full height, so the touch area is much larger than the 10dp X
        // drawn at its centre.
        addView(xFrame, cdp(34), -1);
        CompatUtils.setBackground(xFrame, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));

        xIcon = new SuperImageView(getContext());
        XDrawable x = new XDrawable();
        x.setColor(AppColors.grey6);
        CompatUtils.setBackground(xIcon, x);
        xFrame.addView(xIcon, new FrameLayout.LayoutParams(cdp(10), cdp(10), Gravity.CENTER));
    }
}
