/*
 * Builds the wizard step for basic business and user details as two headed sections of input
 * lines. Text watchers on the business name and phone and on the user name and email all share one
 * formatter. That formatter re-checks whether the action button may be shown. The button is
 * visible only while business name, business phone, business type and user name are all non-empty.
 * bind and bindType fill the fields from the model and then re-check. The getters let the activity
 * read the edited values back.
 */
package com.prinorel.quando.view.layout.business.profile;

import android.text.Editable;
import android.text.InputType;
import android.widget.Space;

import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardBasicDetails;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.model.business.BusinessUser;
import com.prinorel.quando.view.base.DrawableInputLine;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.base.TextIconLinearLayout;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatPhone;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.VariableDrawable;

import org.apache.commons.lang3.StringUtils;

public class BActWizardBasicView extends WizardMainView
{
    private InputLine busNameEdt;
    private InputLine busPhoneEdt;
    private DrawableInputLine busTypeEdt;
    private InputLine userNameEdt;
    private InputLine userEmailEdt;
    private InputLine userPhoneEdt;
    private final BActivityWizardBasicDetails activity;

    public BActWizardBasicView(final BActivityWizardBasicDetails activity)
    {
        super(activity);
        this.activity = activity;
        // Headers, a spacer and the create calls are appended to inner in this order, which sets
        // the on-screen layout.
        inner.addView(new TextIconLinearLayout(getContext(), "BPROFILE_BASIC_BUS_DETAILS", R.drawable.ic_blue_circle_biz), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        createBusName();
        createBusPhone();
        createBusType();
        inner.addView(new Space(getContext()), LayoutParams.MATCH_PARENT, Density.cdp(8));
        inner.addView(new TextIconLinearLayout(getContext(), "BPROFILE_BASIC_USER_DETAILS", R.drawable.ic_blue_circle_person), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        createUserName();
        createUserEmail();
        createUserPhone();
    }

    /**
     * bind leaves the business type untouched; bindType fills it separately. The final
     * showActionIfValid covers fields such as the type, whose changes never reach the shared
     * formatter.
     */
    public void bind(BusinessUser businessUser)
    {
        busNameEdt.setText(businessUser.getBusiness().getName());
        busPhoneEdt.setText(businessUser.getBusiness().getPhone());
        userNameEdt.setText(businessUser.getName());
        userEmailEdt.setText(businessUser.getEmail());
        userPhoneEdt.setText(businessUser.getPhone());

        showActionIfValid();
    }

    /**
     * Passing canChoose as false disables the type row. A null type clears it, which also hides
     * the action button.
     */
    public void bindType(BusinessType type, boolean canChoose)
    {
        busTypeEdt.setEnabled(canChoose);
        if (type == null)
        {
            busTypeEdt.setText("");
        }
        else
        {
            busTypeEdt.setText(type.getName());
        }
        showActionIfValid();
    }

    public String getBusinessName()
    {
        return busNameEdt.getText().toString();
    }

    public String getBusinessPhone()
    {
        return busPhoneEdt.getText().toString();
    }

    public String getUserEmail()
    {
        return userEmailEdt.getText().toString();
    }

    public String getUserName()
    {
        return userNameEdt.getText().toString();
    }

    private void createBusName()
    {
        busNameEdt = new InputLine(getContext(), "BPROFILE_BASIC_BUS_NAME");
        // Name input is capped by FormatLength(30). It is chained with the shared formatter, so
        // every edit re-runs the validity check.
        busNameEdt.addTextChangedListener(new FormatterDecorator(new FormatLength(30), formatter));
        inner.addView(busNameEdt, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createBusPhone()
    {
        busPhoneEdt = new InputLine(getContext(), "BPROFILE_BASIC_BUS_PHONE");
        busPhoneEdt.addTextChangedListener(new FormatterDecorator(new FormatPhone(), formatter));
        busPhoneEdt.setInputType(InputType.TYPE_CLASS_PHONE);
        inner.addView(busPhoneEdt, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The type row has no text watcher and opens a chooser through clickBusType. Validity is
     * re-checked for it only when bindType runs.
     */
    private void createBusType()
    {
        busTypeEdt = new DrawableInputLine(getContext(), "BPROFILE_BASIC_BUS_TYPE");
        busTypeEdt.setDrawableType(VariableDrawable.Type.ARROW);
        busTypeEdt.setOnClickListener(v -> activity.clickBusType());
        inner.addView(busTypeEdt, LayoutParams.MATCH_PARENT, Density.cdp(56));
    }

    private void createUserEmail()
    {
        userEmailEdt = new InputLine(getContext(), "BPROFILE_BASIC_USER_EMAIL");
        // The email is capped at 30 characters and triggers the check, but is not one of the
        // fields that must be filled.
        userEmailEdt.addTextChangedListener(new FormatterDecorator(new FormatLength(30), formatter));
        userEmailEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        inner.addView(userEmailEdt, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createUserName()
    {
        userNameEdt = new InputLine(getContext(), "BPROFILE_BASIC_USER_NAME");
        userNameEdt.addTextChangedListener(new FormatterDecorator(new FormatLength(30), formatter));
        userNameEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        inner.addView(userNameEdt, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The user phone is disabled and display-only. It has no formatter or getter and is not part
     * of the validity check.
     */
    private void createUserPhone()
    {
        userPhoneEdt = new InputLine(getContext(), "BPROFILE_BASIC_USER_PHONE");
        userPhoneEdt.setEnabled(false);
        inner.addView(userPhoneEdt, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * This field initializer runs before the constructor body, so formatter is already set when
     * the create methods pass it to their decorators.
     */
    private final BaseTextWatcherFormatter formatter = new BaseTextWatcherFormatter()
    {
        @Override
        public void format(Editable s)
        {
            showActionIfValid();
        }
    };

    private void showActionIfValid()
    {
        // isNoneEmpty is true only when every argument is non-null and non-empty. For example, a
        // filled name, empty phone, chosen type and filled user name give false, so the button
        // becomes GONE.
        boolean allFilled = StringUtils.isNoneEmpty(busNameEdt.getText().toString(), busPhoneEdt.getText().toString(), busTypeEdt.getText().toString(), userNameEdt.getText().toString());
        action.setVisibility(allFilled ? VISIBLE : GONE);
    }
}
