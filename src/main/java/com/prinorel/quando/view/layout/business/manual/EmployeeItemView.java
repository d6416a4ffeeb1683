/*
 * A selectable employee row: it shows the slot's name and its image, or a checkmark icon when the
 * slot is selected, and reports a tapped slot to the listener.
 */
package com.prinorel.quando.view.layout.business.manual;

import android.content.Context;

import com.prinorel.quando.R;
import com.prinorel.quando.model.business.BusinessSlot;

public class EmployeeItemView extends ItemView {

    private final EmployeeItemViewListener listener;

    public EmployeeItemView(Context context, EmployeeItemViewListener listener) {
        super(context);

        this.listener = listener;
    }

    public void bind(BusinessSlot employee, boolean selected) {
        text.setText(employee.getName());
        
        if(!selected) {
            image.setImageUrl(employee.getImageUrlOrDefault());
        } else {
            image.setImageResource(R.drawable.ic_blue_small_v);
        }
        setSelected(selected);

        // The click listener is replaced on every bind, so a reused row always reports the
        // employee it was last bound to.
        setOnClickListener(v -> listener.selectEmployee(employee));
    }

    public interface EmployeeItemViewListener {
        void selectEmployee(BusinessSlot employee);
    }
}
