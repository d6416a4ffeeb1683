/*
 * Builds a list dialog of countries in which each row shows the country name, filling the width,
 * and a small flag. The adapter creates a fresh CountryLine in inflate and fills it in populate
 * from the same list the click handler reads, so a position and the which index point to the same
 * Country. Picking a row dismisses the dialog and then passes the chosen Country to the callback.
 * Since this is a Builder, the caller still has to create and show the dialog.
 */
package com.prinorel.quando.view.layout.client.login;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.image.SuperImageView;

import java.util.List;

public class CountriesDialog extends AlertDialog.Builder {
    public CountriesDialog(Context context, List<Country> countries, OnComplete<Country> callback) {
        super(context);
        setAdapter(new SuperArrayAdapter<Country>(context, countries) {
            @Override protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
                // Every row is a CountryLine, which populate depends on when it casts convertView.
                return new CountryLine(CountriesDialog.this.getContext());
            }

            @Override protected void populate(int pos, View convertView) {
                ((CountryLine)convertView).bind(countries.get(pos));
            }
        }, (dialog, which) -> {
            // The dialog is dismissed before the callback, so the callback runs with the dialog
            // already closing.
            dialog.dismiss();
            callback.completed(countries.get(which));
        });
    }

    private class CountryLine extends HorizontalRTLLinearLayout {
        private SuperTextView nameTV;
        private SuperImageView flagIcon;

        public CountryLine(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);

            // 12 units of padding on the sides and 8 at top and bottom.
            setPadding(Density.cdp(12), Density.cdp(8), Density.cdp(12), Density.cdp(8));

            createName();
            createFlag();
        }

        /**
         * A reused row can be bound again, and both name and flag are overwritten each time.
         */
        public void bind(Country country) {
            nameTV.setText(country.name);
            flagIcon.setImageUrl(country.flagUrl);
        }

        private void createFlag() {
            flagIcon = new SuperImageView(getContext());
            // The flag has a fixed 22 by 14 size, with a 4-unit margin on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Density.cdp(22), Density.cdp(14));
            params.leftMargin = Density.cdp(4);
            params.rightMargin = Density.cdp(4);
            addView(flagIcon, params);
        }

        private void createName() {
            nameTV = new SuperTextView(getContext());
            nameTV.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
            nameTV.setGravity(RTLUtils.start());
            nameTV.setPadding(Density.cdp(4), 0, Density.cdp(4), 0);
            // Width 0 with weight 1 lets the name take whatever space the fixed-size flag leaves.
            addView(nameTV, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
