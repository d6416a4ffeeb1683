/*
 * Presents the "where" step as a WhereHeader showing the chosen address and cost, with a WhereOpen
 * address list below it that starts hidden. A tap on the section is only reported to the listener,
 * which decides whether to call open. bind refreshes both parts and can request a scroll to the
 * bottom.
 */
package com.prinorel.quando.view.impl.appointment.where;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.prinorel.quando.model.TypedAddress;

import java.util.List;

public class SectionWhere extends LinearLayout {
    private WhereHeader header;
    private WhereOpen openSection;
    private final SectionWhereListener listener;

    public SectionWhere(Context context, SectionWhereListener _listener) {
        super(context);
        this.listener = _listener;

        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);

        createEmptyHeader();
        createOpen();

        // The tap does not toggle the list itself; opening happens only through open.
        setOnClickListener(view -> listener.onClickWhereSection());
    }

    public void bind(List<TypedAddress> addresses, TypedAddress chosen, int cost, boolean scroll) {
        openSection.bind(addresses, cost);
        header.bind(chosen, cost);

        // The scroll is requested only after both parts have been rebound.
        if (scroll)
            listener.scrollViewToBottom();
    }

    public void bindNum(int num) {
        header.bindNum(num);
    }

    public void open(boolean openSection) {
        // The section is enabled even when open(false) collapses the list.
        setEnabled(true);
        this.openSection.setVisibility(openSection ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        header.setEnabled(enabled);
    }

    private void createEmptyHeader() {
        header = new WhereHeader(getContext(), true);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createOpen() {
        openSection = new WhereOpen(getContext(), listener);
        openSection.setVisibility(GONE);
        addView(openSection, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Extending AddressItemListener lets one listener handle address-row taps as well as saves,
     * scrolling and section taps.
     */
    public interface SectionWhereListener extends AddressItem.AddressItemListener {
        /**
         * The string arguments arrive in this order: address, entrance, apartment, floor,
         * directions; def is the state of the "this is home" checkbox, and it is false when the
         * checkbox was never created.
         */
        void saveAddress(TypedAddress address, String add, String ent, String apar, String floor, String desc, boolean def);

        void scrollViewToBottom();

        void onClickWhereSection();
    }
}
