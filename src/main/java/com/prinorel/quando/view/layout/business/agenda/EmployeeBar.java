/*
 * A tappable bar, at least 56dp tall on a grey3 touch-feedback background, that names the selected
 * employee and reports taps to the listener's clickChooseEmployee. The constructor adds four
 * children in a fixed order: a dots icon, the name, a title label and an employee icon. bind
 * changes only the name text.
 */
package com.prinorel.quando.view.layout.business.agenda;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class EmployeeBar extends HorizontalRTLLinearLayout {
    private SuperTextView name;

    /**
     * The listener is final so the anonymous click handler can capture it.
     */
    public EmployeeBar(Context context, final EmployeeBarListener controller) {
        super(context);

        this.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                controller.clickChooseEmployee();
            }
        });

        // The bar's own background provides the press feedback, because the click listener is set
        // on the whole bar, not on a child.
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(AppColors.grey3));
        this.setMinimumHeight(Density.cdp(56));
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setPadding(Density.cdp(12), 0, Density.cdp(12), 0);

        this.createDots();
        this.createName();
        this.createTitle();
        this.createIcon();
    }

    public void bind(BusinessSlot selectedEmployee) {
        // selectedEmployee must not be null, since getName is called on it directly.
        name.setText(selectedEmployee.getName());
    }

    private void createDots() {
        SuperImageView menu = new SuperImageView(this.getContext());
        CompatUtils.setBackground(menu, R.drawable.ic_dots);
        this.addView(menu, new LinearLayout.LayoutParams(Density.cdp(14), Density.cdp(14)));
    }

    private void createIcon() {
        SuperImageView icon = new SuperImageView(this.getContext());
        CompatUtils.setBackground(icon, R.drawable.ic_white_employee);
        this.addView(icon, new LinearLayout.LayoutParams(Density.cdp(20), Density.cdp(20)));
    }

    private void createName() {
        this.name = new SuperTextView(this.getContext());
        this.name.setGravity(RTLUtils.start());
        name.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.bold);
        // Width 0 with weight 1 makes the name take whatever space the fixed-size icons and the
        // wrapping title leave over.
        this.addView(this.name, new LinearLayout.LayoutParams(0, -2, 1));
    }

    private void createTitle() {
        SuperTextView tv = new SuperTextView(this.getContext());
        tv.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey7, R.raw.regular);
        // The label is the localized string with " | " appended, so it reads as a prefix separator
        // next to the name.
        tv.setText(App.string("BAGENDA_EMPLOYEE") + " | ");
        // The 12dp start padding keeps the label apart from the name before it.
        RTLUtils.setPadding(tv, Density.cdp(12), 0, 0, 0);
        this.addView(tv, -2, -2);
    }

    public interface EmployeeBarListener {
        void clickChooseEmployee();
    }
}
