/*
 * Action bar offering three manual booking types (regular, recurring, personal). It starts on the
 * option tied to the given ManualType and sends each selection to the matching listener method.
 */
package com.prinorel.quando.view.layout.business.manual;

import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.view.impl.actionbar.OptionsActionBar;

public class ManualTypeActionBar extends OptionsActionBar {
    /**
     * The options are static and shared, so the instances each enum constant holds are the same
     * ones passed to the bar and compared in the callback.
     */
    private static final Option optRegular = new Option("BMANUAL_REGULAR_OPTION");
    private static final Option optRecurring = new Option("BMANUAL_RECURRING_OPTION");
    private static final Option optPersonal = new Option("BMANUAL_PERSONAL_OPTION");

    public enum ManualType {
        Business(optRegular), Recurring(optRecurring), Personal(optPersonal);

        final Option option;
        ManualType(Option opt) {
            option = opt;
        }
    }

    public ManualTypeActionBar(BaseActivity context, ManualType type, ManualTypeActionBarListener listener) {
        // type.option is the option selected initially; the list fixes the display order as
        // regular, recurring, personal.
        super(context, type.option, SafeList.asList(optRegular, optRecurring, optPersonal), option -> {
            // Any option other than regular or recurring falls through to clickPersonal.
            if(option.equals(optRegular))
                listener.clickRegular();
            else if(option.equals(optRecurring))
                listener.clickRecurring();
            else
                listener.clickPersonal();
        });
    }

    public interface ManualTypeActionBarListener {
        void clickRegular();
        void clickRecurring();
        void clickPersonal();
    }
}
