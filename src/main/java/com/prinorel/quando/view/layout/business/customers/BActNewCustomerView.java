/*
 * Lays out the new-customer form: name and phone fields with autocomplete suggestions, an
 * explanatory text, and a save action button. Both fields share one adapter, and the activity
 * supplies its options through bindOptions. Choosing a suggestion in either field fills both
 * fields through bindUser. Each edit is reported to activity.onNameChanged and also checks whether
 * both fields are non-blank, which is the only thing that makes the save button visible. Saving
 * reaches activity.clickSave from the button or from the phone field's keyboard action, and the
 * activity reads the values back through getName and getPhone.
 */
package com.prinorel.quando.view.layout.business.customers;

import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.customers.BActivityNewCustomer;
import com.prinorel.quando.controller.adapter.base.FilterableSuperArrayAdapter;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BActNewCustomerView extends InnerScrollLayout {

    private FilterableSuperArrayAdapter<HighlightedUser> adapter;

    private final AutoCompleteTextView nameEdt, phoneEdt;
    private final BActivityNewCustomer activity;
    private AnimatingActionButton save;
    /**
     * Created as a field initializer, so it already exists when the constructor's createLine calls
     * attach it to both fields.
     */
    private final BaseTextWatcherFormatter showSaveWatcher = new BaseTextWatcherFormatter() {
        @Override
        public void format(Editable s) {
            showSaveIfNeeded();
        }
    };

    public BActNewCustomerView(BActivityNewCustomer activity) {
        super(activity);
        this.activity = activity;

        // When a suggestion is chosen, this field shows the user's name instead of the object's
        // default string form.
        nameEdt = new AutoCompleteTextView(getContext()) {
            @Override
            protected CharSequence convertSelectionToString(Object selectedItem) {
                return ((HighlightedUser) selectedItem).getName();
            }
        };
        createLine(nameEdt, "BCUSTOMERS_NAME");

        // When a suggestion is chosen, this field shows the user's phone number instead of the
        // object's default string form.
        phoneEdt = new AutoCompleteTextView(getContext()) {
            @Override
            protected CharSequence convertSelectionToString(Object selectedItem) {
                return ((HighlightedUser) selectedItem).getPhoneNumber();
            }
        };
        createLine(phoneEdt, "BCUSTOMERS_NUMBER");
        phoneEdt.setInputType(InputType.TYPE_CLASS_PHONE);
        // The name field's Next action moves focus onward. The phone field's Done action is
        // handled by the listener below.
        nameEdt.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEdt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneEdt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneEdt.setOnEditorActionListener((v, actionId, event) -> {
            // Only a key event with ACTION_DOWN saves, so the matching ACTION_UP does not save a
            // second time. A null event saves only for the Done action.
            if ((event == null && actionId == EditorInfo.IME_ACTION_DONE)
                    || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                activity.clickSave();
                return true;
            }

            return false;
        });

        // The adapter needs both fields to exist, since it is set on each of them. The save button
        // is created last, so the save field stays null until this point.
        createAdapter();
        createText();
        createSave();
    }

    public void bindOptions(List<HighlightedUser> data) {
        adapter.setData(data);
    }

    /**
     * setText fires the text watchers, so binding a user also reports the change to the activity
     * and updates the save button.
     */
    public void bindUser(User item) {
        nameEdt.setText(item.getFullName());
        phoneEdt.setText(item.getPhoneNumber());
    }

    /**
     * Returns the raw, untrimmed text. It can be blank, because the keyboard Done action calls
     * clickSave even while the save button is hidden.
     */
    public String getName() {
        return nameEdt.getText().toString();
    }

    public String getPhone() {
        return phoneEdt.getText().toString();
    }

    private void createAdapter() {
        this.adapter = new FilterableSuperArrayAdapter<HighlightedUser>(getContext()) {
            @Override
            protected View inflate(LayoutInflater inflater, int position, ViewGroup parent) {
                return new NewCustomerItemView(context);
            }

            @Override
            protected void populate(int position, View convertView) {
                ((NewCustomerItemView) convertView).bind(getItem(position));
            }
        };
        // One adapter serves both fields, so typing in either field filters the same option list.
        // With a threshold of 1, suggestions appear after the first character.
        nameEdt.setAdapter(adapter);
        phoneEdt.setAdapter(adapter);
    }

    private void createLine(AutoCompleteTextView autoComplete, String linkKey) {
        HorizontalRTLLinearLayout nameLayout = new HorizontalRTLLinearLayout(getContext());
        RTLUtils.setPadding(nameLayout, Density.cdp(18), 0, Density.cdp(12), 0);
        setGravity(Gravity.CENTER_VERTICAL);

        autoComplete.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text60));
        autoComplete.setTextColor(AppColors.grey2);
        autoComplete.setTypeface(SystemUtils.getTypfaceFromRes(R.raw.regular));
        autoComplete.setHintTextColor(AppColors.grey7);
        autoComplete.setPadding(0, 0, 0, 0);
        autoComplete.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        autoComplete.setThreshold(1);
        autoComplete.setLines(1);
        autoComplete.setSingleLine();
        // Both fields, phone included, report their text to onNameChanged, and the shared
        // showSaveWatcher runs on the same change.
        autoComplete.addTextChangedListener(new FormatterDecorator(new BaseTextWatcherFormatter() {
            @Override
            public void format(Editable s) {
                activity.onNameChanged(s.toString());
            }
        }, showSaveWatcher));
        // The clicked row view supplies its user, so picking a suggestion in either field fills
        // both name and phone.
        autoComplete.setOnItemClickListener((parent, view, position, id) -> bindUser(((NewCustomerItemView) view).getUser()));
        CompatUtils.setBackground(autoComplete, null);
        // Zero width with weight 1 lets the field take all the width the trailing label does not
        // use.
        nameLayout.addView(autoComplete, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        SuperTextView txt = new SuperTextView(getContext());
        txt.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey5, R.raw.regular);
        txt.setText(App.string(linkKey) + " | ");
        txt.setGravity(Gravity.CENTER_VERTICAL);
        nameLayout.addView(txt, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        CompatUtils.setBackground(nameLayout, new LineBackgroundDrawable());
        // Keeps each row at least 56dp tall, whatever the text size.
        nameLayout.setMinimumHeight(Density.cdp(56));
        inner.addView(nameLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createSave() {
        // Starts hidden; only showSaveIfNeeded makes it visible.
        save = new AnimatingActionButton(getContext(), GONE);
        save.setText(App.string("GENERAL_SAVE"));
        save.setOnClickListener(v -> activity.clickSave());
        addActionButton(save);
    }

    private void createText() {
        SuperTextView tv = new SuperTextView(getContext());
        tv.setPadding(Density.cdp(20), Density.cdp(8), Density.cdp(20), 0);
        tv.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey4, R.raw.regular);
        // The explanatory text wraps to at most three centered lines.
        tv.setMaxLines(3);
        tv.setGravity(Gravity.CENTER);
        tv.setText(App.string("BCUSTOMERS_WE_WILL_SEND"));
        inner.addView(tv, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void showSaveIfNeeded() {
        // isAnyBlank treats null, empty and whitespace-only text as blank. For example, name
        // "Dana" with phone "  " gives show false, so the button stays hidden.
        boolean show = !StringUtils.isAnyBlank(nameEdt.getText().toString(), phoneEdt.getText().toString());
        // The guard covers calls that arrive before createSave has assigned the button.
        if (save != null)
            save.setVisibility(show ? VISIBLE : GONE);
    }
}
