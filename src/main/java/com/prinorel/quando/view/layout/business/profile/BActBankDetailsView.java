/*
 * Builds a scrolling form for bank details: a bank name chosen from a list, a numeric branch, a
 * numeric account number and a beneficiary, followed by explanatory text and a save button outside
 * the scroll. Every field's text watcher ends in the shared showSave formatter, which shows the
 * button while the name, branch and account number are all non-empty. The activity reads values
 * through the getters, calls the animError methods to shake a rejected field, and pushes data in
 * through bind and bindName.
 */
package com.prinorel.quando.view.layout.business.profile;

import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.profile.BActivityBankDetails;
import com.prinorel.quando.model.business.BankAccount;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatNumeric;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;

import org.apache.commons.lang3.StringUtils;

public class BActBankDetailsView extends InnerScrollLayout {
    private final BActivityBankDetails activity;
    private InputLine beneficiaryLine;
    private InputLine branchLine;
    private InputLine nameLine;
    private InputLine numLine;
    private AnimatingActionButton save;

    /**
     * The create calls run in the order the views should appear. showSave is already set here
     * because instance field initializers run before the constructor body, whatever their place in
     * the class.
     */
    public BActBankDetailsView(BActivityBankDetails activity) {
        super(activity);
        this.activity = activity;
        this.setBackgroundColor(AppColors.grey8);

        this.createName();
        this.createBranch();
        this.createNum();
        this.createBeneficiary();
        this.createText();
        this.createSave();
    }

    public void animErrorBeneficiary() {
        UIUtils.animateErrorShake(this.beneficiaryLine);
    }

    public void animErrorBranch() {
        UIUtils.animateErrorShake(this.branchLine);
    }

    public void animErrorName() {
        UIUtils.animateErrorShake(this.nameLine);
    }

    public void animErrorNumber() {
        UIUtils.animateErrorShake(this.numLine);
    }

    /**
     * Fills only the name, branch and account number, so the beneficiary keeps whatever text it
     * had.
     */
    public void bind(BankAccount account) {
        this.nameLine.setText(account.getBankName());
        this.branchLine.setText(String.valueOf(account.getBranchNumber()));
        this.numLine.setText(String.valueOf(account.getAccountNumber()));
    }

    /**
     * Runs the visibility check directly; format ignores its argument, so passing null is fine.
     */
    public void bindName(String name) {
        this.nameLine.setText(name);
        this.showSave.format(null);
    }

    public String getBeneficiary() {
        return this.beneficiaryLine.getText().toString();
    }

    public String getBranch() {
        return this.branchLine.getText().toString();
    }

    public String getNumber() {
        return this.numLine.getText().toString();
    }

    private void createBeneficiary() {
        this.beneficiaryLine = new InputLine(this.getContext(), "BPROFILE_ADVANCED_BANK_BENEFICIARY");
        this.beneficiaryLine.setInputType(InputType.TYPE_CLASS_TEXT);
        // The beneficiary is not part of the showSave check, so editing it only re-runs the check
        // for the other three fields.
        this.beneficiaryLine.addTextChangedListener(new FormatterDecorator(this.showSave));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, as in every addView here.
        this.inner.addView(this.beneficiaryLine, -1, -2);
    }

    private void createBranch() {
        this.branchLine = new InputLine(this.getContext(), "BPROFILE_ADVANCED_BANK_BRANCH");
        this.branchLine.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Numeric and length formatters come before showSave in the decorator, so the check runs
        // last.
        this.branchLine.addTextChangedListener(new FormatterDecorator(new FormatNumeric(), new FormatLength(4), this.showSave));
        this.inner.addView(this.branchLine, -1, -2);
    }

    private void createName() {
        this.nameLine = new InputLine(this.getContext(), "BPROFILE_ADVANCED_BANK_NAME");
        this.nameLine.setHint(App.string("BPROFILE_ADVANCED_CHOOSE_LIST"));
        // The name cannot be typed; a tap hands selection to the activity, and showSave is
        // attached without a decorator.
        this.nameLine.setEditable(false);
        this.nameLine.addTextChangedListener(this.showSave);
        this.nameLine.setOnClickListener(v -> activity.clickName());
        this.inner.addView(this.nameLine, -1, -2);
    }

    private void createNum() {
        this.numLine = new InputLine(this.getContext(), "BPROFILE_ADVANCED_BANK_ACCT");
        this.numLine.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.numLine.addTextChangedListener(new FormatterDecorator(new FormatNumeric(), new FormatLength(16), this.showSave));
        this.inner.addView(this.numLine, -1, -2);
    }

    private void createSave() {
        // Starts GONE, so the button is hidden until showSave finds all three fields filled.
        this.save = new AnimatingActionButton(this.getContext(), GONE);
        this.save.setText(App.string("BPROFILE_BASIC_SAVE"));
        this.save.setOnClickListener(v -> activity.save());
        // Added to the layout itself rather than to inner, so the button is not part of the
        // scrolling fields.
        this.addView(this.save, -1, -2);
    }

    private void createText() {
        SuperTextView tv = new SuperTextView(this.getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey4, R.raw.regular);
        tv.setText(App.string("BPROFILE_ADVANCED_BANK_EXPL"));
        tv.setPadding(Density.cdp(20), Density.cdp(8), Density.cdp(20), 0);
        this.inner.addView(tv);
    }

    // Shows the save button only while bank name, branch and account number are all filled in
    private final BaseTextWatcherFormatter showSave = new BaseTextWatcherFormatter() {
        public void format(Editable s) {
            boolean showSave = true;
            if (StringUtils.isAnyEmpty(nameLine.getText().toString(), branchLine.getText().toString(), numLine.getText().toString())) {
                showSave = false;
            }
            // A hidden button takes no space.
            BActBankDetailsView.this.save.setVisibility(showSave ? VISIBLE : GONE);
        }
    };
}
