/*
 * Lets the user type an address while a list shows address entries, and offers a confirm button
 * once any text is typed. A vertical inner layout stacks the input line over the list, and the
 * confirm button sits over the bottom of the frame. bind replaces the listed addresses, and the
 * button calls the activity's clickSave, while getAddressString exposes the typed text.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.user.UActivityBusinessListAddress;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.ActionButton;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.appointment.where.AddressItem;

import java.util.List;

import static com.prinorel.quando.App.string;
import static com.prinorel.quando.config.Density.cdp;

public class UActBusinessListAddressView extends FrameLayout {

    private final UActivityBusinessListAddress activity;
    private InputLine searchLine;
    private ListView list;
    private SuperArrayAdapter<TypedAddress> adapter;
    private LinearLayout inner;
    private AnimatingActionButton save;

    public UActBusinessListAddressView(UActivityBusinessListAddress activity) {
        super(activity);
        this.activity = activity;

        // Order matters here. inner must exist before the search line and list are added to it,
        // the search line goes in first so it sits above the list, and the button is added last so
        // it draws over the list.
        createInner();
        createSearchLine();
        createList();
        createActionButton();
    }

    public void bind(List<TypedAddress> addresses) {
        // Replaces the whole list, and each row is an AddressItem bound in createList's adapter.
        adapter.setData(addresses);
    }

    public String getAddressString() {
        // Returns the raw typed text with no trimming, so it is empty when nothing has been typed.
        return searchLine.getText().toString();
    }

    private void createActionButton() {
        // Starts GONE, and the search line's text watcher makes it visible once any text exists.
        save = new AnimatingActionButton(getContext(), GONE);
        save.setText(string("GENERAL_CONFIRM"));
        save.setOnClickListener(view -> activity.clickSave());
        addView(save, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private void createInner() {
        inner = new LinearLayout(getContext());
        inner.setOrientation(LinearLayout.VERTICAL);
        addView(inner, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        inner.setGravity(Gravity.TOP);
    }

    private void createList() {
        list = new ListView(getContext());
        inner.addView(list, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        Space header = new Space(getContext());
        // Adds an 8dp spacer above the first row.
        header.setMinimumHeight(cdp(8));
        list.addHeaderView(header);
        Space footer = new Space(getContext());
        // The footer is as tall as the action button, so the last address can scroll clear of the
        // button laid over the bottom.
        footer.setMinimumHeight(ActionButton.AB_HEIGHT);
        list.addFooterView(footer);

        adapter = new SuperArrayAdapter<TypedAddress>(getContext()) {
            @Override
            protected View inflate(LayoutInflater inflater, int position, ViewGroup parent) {
                return new AddressItem(UActBusinessListAddressView.this.getContext(), activity);
            }

            @Override
            protected void populate(int position, View convertView) {
                ((AddressItem) convertView).bind(getItem(position));
            }
        };

        list.setAdapter(adapter);
    }

    private void createSearchLine() {
        searchLine = new InputLine(getContext(), null);

        searchLine.setHint(string("CSEARCHRESULTS_FILTER_TYPE_ADDRESS"));
        searchLine.setHintTextColor(AppColors.grey5);
        searchLine.addTextChangedListener(new FormatterDecorator(new BaseTextWatcherFormatter() {
            @Override
            public void format(Editable s) {
                // Runs on every edit. Typing one character shows the button, and deleting back to
                // empty hides it again. save is set by then because edits only arrive after
                // construction finishes.
                save.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        }));

        SuperImageView icon = new SuperImageView(getContext());
        searchLine.addViewToEnd(icon, new LinearLayout.LayoutParams(cdp(14), cdp(14)));
        CompatUtils.setBackground(icon, R.drawable.ic_small_search);

        inner.addView(searchLine, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
