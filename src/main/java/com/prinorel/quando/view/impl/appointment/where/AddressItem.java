/*
 * Builds one tappable address row. On the start side is a text column with an optional "+amount"
 * before the title and a subtitle below it, and on the end side is a small icon. The constructor
 * only creates the views, so the row shows nothing useful until bind sets the title, icon,
 * subtitle visibility, icon placement, amount and click handler from a TypedAddress. A tap on the
 * row hands the bound address to the AddressItemListener supplied at construction.
 */
package com.prinorel.quando.view.impl.appointment.where;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

public class AddressItem extends HorizontalRTLLinearLayout {
    private final AddressItemListener listener;
    private SuperTextView title;
    private SuperTextView subtitle;
    private SuperImageView icon;
    private CurrencyView extraTexts;

    public AddressItem(Context context, AddressItemListener _listener) {
        super(context);
        this.listener = _listener;

        setGravity(Gravity.CENTER_VERTICAL);

        // createLeft runs before createIcon, so the text column is the first child and the icon
        // cell follows it; swapping the calls swaps their order in the row.
        createLeft();
        createIcon();

        setMinimumHeight(Density.cdp(56));

        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable(Color.WHITE, LineDrawable.LineType.TopHorizontal, AppColors.grey6)));
    }

    public void bind(TypedAddress typedAddress) {
        // Passing a cost of 0 makes the amount view hidden.
        bind(typedAddress, 0);
    }

    public void bind(TypedAddress typedAddress, int cost) {
        switch (typedAddress.type) {
            case Current:
                title.setText(App.string("CBOOK_CURRENTADDR"));
                CompatUtils.setBackground(icon, R.drawable.ic_blue_loc);
                break;
            case Business:
                title.setText(App.string("CBOOK_BIZADDR"));
                CompatUtils.setBackground(icon, R.drawable.ic_blue_small_biz);
                break;
            case Home:
                title.setText(App.string("CBOOK_HOMEADDR"));
                CompatUtils.setBackground(icon, R.drawable.ic_blue_small_house);
                break;
            case Other:
                title.setText(App.string("CBOOK_OTHERADDR"));
                CompatUtils.setBackground(icon, R.drawable.ic_blue_dots);
                break;
            case Saved:
                // Saved rows show the address text itself as the title, not a type label.
                title.setText(typedAddress.address.address);
                CompatUtils.setBackground(icon, R.drawable.ic_address_history);
                break;
        }

        // Other and Saved rows are single-line; for Saved the title already holds the address, so
        // showing the subtitle would repeat it.
        boolean single = typedAddress.type.equals(AddressType.Other) || typedAddress.type.equals(AddressType.Saved);

        subtitle.setVisibility(single ? GONE : VISIBLE);
        subtitle.setText(typedAddress.address.address);

        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)icon.getLayoutParams();
        // Single-line rows centre the icon vertically, while two-line rows pin it to the top so it
        // lines up with the title; in both cases it hugs the end edge.
        flp.gravity = (single ? (Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL) : Gravity.TOP) | RTLUtils.end();

        // The lambda captures this call's address, so after a rebind a tap reports the newest
        // address.
        setOnClickListener(view -> listener.clickAddress(typedAddress));

        // Business addresses never carry an extra cost
        if (typedAddress.type.equals(AddressType.Business))
            cost = 0;

        // For example, Home with cost 15 shows "+15", while Business with cost 15 was forced to 0
        // above, so the amount is hidden.
        extraTexts.setVisibility(cost != 0 ? VISIBLE : GONE);
        extraTexts.setAmount(cost);
    }

    private void createIcon() {
        FrameLayout iconCont = new FrameLayout(getContext());
        RTLUtils.setPadding(iconCont, 0, Density.cdp(12), Density.cdp(12), Density.cdp(12));
        // The icon cell has a fixed 50dp width and fills the row height, which leaves the
        // remaining width to the text column.
        addView(iconCont, Density.cdp(50), LayoutParams.MATCH_PARENT);

        icon = new SuperImageView(getContext());
        // The icon itself is 12dp square, placed inside the padded cell by the gravity that bind
        // sets.
        iconCont.addView(icon, Density.cdp(12), Density.cdp(12));
    }

    private void createLeft() {
        LinearLayout left = new LinearLayout(getContext());
        left.setOrientation(VERTICAL);
        // A zero width with weight 1 lets the text column take all the width that the icon cell
        // does not use.
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        LinearLayout titleCont = new HorizontalRTLLinearLayout(getContext());
        RTLUtils.setPadding(titleCont, 0, 0, Density.cdp(16), 0);
        left.addView(titleCont, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        extraTexts = new CurrencyView(getContext());
        // The amount is added before the title, so it leads the title line, and the title's weight
        // of 1 gives the title the rest of that line.
        titleCont.addView(extraTexts, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        extraTexts.setTextColor(AppColors.grey2);
        extraTexts.setTypefaceRes(R.raw.regular, R.raw.bold);
        extraTexts.setTextSizesRes(R.dimen.text40, R.dimen.text60);
        extraTexts.setExtraString("+");

        title = new SuperTextView(getContext());
        title.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
        title.setGravity(RTLUtils.start());
        titleCont.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        subtitle = new SuperTextView(getContext());
        subtitle.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.regular);
        subtitle.setGravity(RTLUtils.start());
        left.addView(subtitle, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Receives the TypedAddress of the row that was tapped.
     */
    public interface AddressItemListener {
        void clickAddress(TypedAddress address);
    }
}
