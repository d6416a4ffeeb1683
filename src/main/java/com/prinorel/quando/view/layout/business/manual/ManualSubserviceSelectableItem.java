/*
 * A subservice row whose tap toggles its own selection: it shows a small check mark and shading
 * when selected and reports the subservice with its new state. The selection is kept in a private
 * flag rather than the View's selected state. setSubSelected is the single place that updates the
 * flag, the check's visibility and the background together.
 */
package com.prinorel.quando.view.layout.business.manual;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.subservices.BusinessSubserviceItem;

public class ManualSubserviceSelectableItem extends BusinessSubserviceItem {
    private boolean selected;
    private SuperImageView checkImg;

    public ManualSubserviceSelectableItem(Context context, ManualSubserviceSelectableItemListener listener) {
        super(context);

        {
            // Padding is 6dp on top and bottom and 12dp at the end; the start padding is 0.
            RTLUtils.setPadding(this, 0, Density.cdp(6), Density.cdp(12), Density.cdp(6));
        }

        createCheck();

        // The flag is toggled before the listener runs, so the listener receives the new state: an
        // unselected row reports true.
        setOnClickListener(v -> {setSubSelected(!selected); listener.selectSubservice(getBusinessSubservicePromotion().businessSubservice, selected);});
    }

    public boolean isSubSelected() {
        return selected;
    }
    public void setSubSelected(boolean selected) {
        this.selected = selected;
        // INVISIBLE rather than GONE keeps the check's space inside its frame when unselected.
        checkImg.setVisibility(selected ? VISIBLE : INVISIBLE);

        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable(selected ? AppColors.grey8 : -1, LineDrawable.LineType.BottomHorizontal, AppColors.grey6)));
        requestLayout();
    }


    //region prim
    private void createCheck() {
        FrameLayout checkFrame = new FrameLayout(getContext());
        // A 30dp wide, full-height frame is appended after the base item's own children, and the
        // 14dp check is centered in it.
        addView(checkFrame, Density.cdp(30), -1);

        checkImg = new SuperImageView(getContext());
        CompatUtils.setBackground(checkImg, R.drawable.ic_blue_small_v);
        checkFrame.addView(checkImg, new FrameLayout.LayoutParams(Density.cdp(14), Density.cdp(14), Gravity.CENTER));
    }
    //endregion

    public interface ManualSubserviceSelectableItemListener {
        void selectSubservice(BusinessSubservice subservice, boolean selected);
    }
}
