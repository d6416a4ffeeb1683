/*
 * Provides a rounded search field that fills the action bar and reports user actions through a
 * SearchBarListener. createSearch wires the field. The IME search action or any key-down event
 * submits the current text. A length formatter caps input at 35 characters and swaps the icon
 * between search and clear. The two icon callbacks map to onTapClear and onClickSearchBar. Callers
 * can also attach a watcher that gets the whole text after each change, set focusability, show the
 * keyboard and replace the text. With a null listener these events are dropped.
 */
package com.prinorel.quando.view.layout.client.search;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.impl.RoundedEditText;

public class CustomSearchActionBar extends RelativeLayout {

    private RoundedEditText searchEdt;
    private final SearchBarListener listener;

    public CustomSearchActionBar(Context context, SearchBarListener listener) {
        super(context);
        this.listener = listener;
        setGravity(Gravity.CENTER_VERTICAL);
        createSearch();
        setBackgroundColor(AppColors.grey2);
        // ActionBar layout params let this view be used as a custom action bar view that fills the
        // bar's space.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.FILL);
        setLayoutParams(params);
    }

    public void addTextWatcher(final OnComplete<String> c) {
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including programmatic ones, and passes the full
                // current text rather than the changed part.
                c.completed(s.toString());
            }
        });
    }

    public void focusKeyboard() {
        SystemUtils.showKeyboard(searchEdt);
    }

    public void setEditable(boolean editable) {
        // Both flags are set together, so touch and non-touch focus follow the same setting.
        searchEdt.setFocusable(editable);
        searchEdt.setFocusableInTouchMode(editable);
    }

    public void setFocusOnText() {
        SystemUtils.showKeyboard(searchEdt);
    }

    /**
     * Clearing and then appending leaves the cursor at the end. A watcher from addTextWatcher sees
     * two changes: first an empty string, then the new text.
     */
    public void setText(String text) {
        searchEdt.setText("");
        searchEdt.append(text);
    }

    private void createSearch() {
        // search bar
        searchEdt = new RoundedEditText(getContext());
        searchEdt.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        searchEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdt.setHintTextColor(AppColors.grey6);
        searchEdt.setHint(App.string("CHOME_SEARCH_TEXT"));
        // The IME search action, which delivers a null event, and key events with ACTION_DOWN
        // trigger a search. Key-up events return false and are not handled.
        searchEdt.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if ((event == null && actionId == EditorInfo.IME_ACTION_SEARCH)
                    || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                if (listener != null)
                    listener.onSearch(searchEdt.getText().toString());
                handled = true;
            }
            return handled;
        });
        RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Inset of 34 density units on each side of the field.
        searchParams.leftMargin = searchParams.rightMargin = Density.cdp(34);
        searchEdt.setIconRes(R.drawable.ic_small_search);
        // limit input length and switch the icon to "clear" once text is present
        searchEdt.addTextChangedListener(new FormatterDecorator(new FormatLength(35), new BaseTextWatcherFormatter() {
            @Override
            public void format(Editable editable) {
                // The base formatting runs first, and the icon then reflects the resulting length.
                // For example, deleting the last character brings back the search icon.
                super.format(editable);
                boolean hasText = editable.length() > 0;
                searchEdt.setIconRes(hasText ? R.drawable.ic_small_delete : R.drawable.ic_small_search);
            }
        }));
        // Both callbacks null-check the listener in the same way as onSearch, so taps do nothing
        // when no listener was given.
        searchEdt.setIconOtherListener(() -> {
            if (listener != null)
                listener.onTapClear();
        }, () -> {
            if (listener != null)
                listener.onClickSearchBar();
        });
        addView(searchEdt, searchParams);
    }

    /**
     * Receives the bar's three user events. onSearch gets the field's text at the moment of
     * submitting.
     */
    public interface SearchBarListener {
        void onClickSearchBar();
        void onSearch(String query);
        void onTapClear();
    }
}
