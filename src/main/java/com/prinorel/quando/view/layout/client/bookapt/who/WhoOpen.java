/*
 * Renders the expanded choice list for who performs the appointment: one no-preference row, then
 * one row per supporting employee. Each row passes its employee to the activity's selectEmployee
 * when tapped, and the no-preference row passes null. bind rebuilds every row from scratch on each
 * call, and null data leaves the list empty.
 */
package com.prinorel.quando.view.layout.client.bookapt.who;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentWho;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

import java.util.List;

class WhoOpen extends LinearLayout{
    private final UActivityBookAppointment activity;

    public WhoOpen(UActivityBookAppointment activity) {
        super(activity);
        this.activity=activity;
        setOrientation(VERTICAL);
    }

    public void bind(UserBookAppointmentWho data) {
        // Clearing first stops repeated binds from stacking duplicate rows.
        removeAllViews();
        if (data==null) return;
        createDontCare(data.isDontCare());
        createEmployees(data.getSupportingEmployees(), data.getSelectedEmployee());
    }

    private void createDontCare(boolean selected){
        createLine(App.string("CBOOK_NOEMPLOYEE"), R.drawable.ic_blue_question, selected, null);
    }

    private void createEmployees(List<BusinessSlot> employees, BusinessSlot selectedEmployee){
        // A row is checked when its id equals the selected employee's id, compared with ==. With
        // no selection, no employee row is checked.
        for (BusinessSlot empl: employees)
            createLine(empl.getName(), 0, selectedEmployee!=null && selectedEmployee.getId()==empl.getId(), empl);
    }

    /**
     * The icon is chosen in order: a checked row shows the big check mark; otherwise a nonzero
     * imgRes is used, which only the no-preference row passes; otherwise the employee's round
     * photo is shown with a cyan border. That last branch reads empl, so it needs a non-null
     * employee.
     */
    private void createLine(String text, int imgRes, boolean checked, BusinessSlot empl) {
        LinearLayout line=new HorizontalRTLLinearLayout(getContext());

        SuperTextView tv=new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey5, R.raw.regular);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER_VERTICAL|RTLUtils.start());
        // Width 0 with weight 1 gives the text all the space left after the 50dp icon frame.
        line.addView(tv, new LinearLayout.LayoutParams(0, -1, 1));

        FrameLayout checkFrame=new FrameLayout(getContext());
        line.addView(checkFrame, Density.cdp(50), -1);
        SuperImageView emplImg=new SuperImageView(getContext());
        if (checked) CompatUtils.setBackground(emplImg, R.drawable.ic_blue_big_v);
        else if (imgRes!=0) CompatUtils.setBackground(emplImg, imgRes);
        else {
            emplImg.setImageUrl(empl.getImageUrlOrDefault());
            emplImg.setRoundBackground(true);
            emplImg.setBorderColor(AppColors.cyan);
            // A 24dp radius on a 24dp image gives a full circle.
            emplImg.setCornerRadius(Density.cdp(24));
            emplImg.setBorderWidth(2);
        }
        checkFrame.addView(emplImg, new FrameLayout.LayoutParams(Density.cdp(24), Density.cdp(24), Gravity.CENTER));


        // Checked rows get a grey7 fill and the others white. The no-preference row (empl null)
        // uses the BothHorizontal line type and employee rows use BottomHorizontal, all in grey6.
        CompatUtils.setBackground(line,TouchFeedbackDrawable.create(
                new LineBackgroundDrawable(checked?AppColors.grey7:0xffffffff,
                        empl==null? LineDrawable.LineType.BothHorizontal: LineDrawable.LineType.BottomHorizontal, AppColors.grey6)));
        // The no-preference row captures a null empl, so the activity receives null from it.
        line.setOnClickListener(v-> activity.selectEmployee(empl));
        addView(line, -1, Density.cdp(56));
    }


}
