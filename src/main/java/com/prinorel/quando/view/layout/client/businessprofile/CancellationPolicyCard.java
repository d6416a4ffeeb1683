/*
 * A client-side card on the business profile that states the cancellation notice in hours, in one
 * text-and-icon row capped at two lines.
 */
package com.prinorel.quando.view.layout.client.businessprofile;

import android.content.Context;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.view.base.TextIconLinearLayout;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;

class CancellationPolicyCard extends Card {
    private final TextIconLinearLayout inner;

    public CancellationPolicyCard(Context context) {
        super(context);
        setShowAction(false);
        setTitleTextKey("CBIZPROFILE_CANCEL_CARD_TITLE");
        inner = new TextIconLinearLayout(getContext(), R.drawable.ic_cancel_policy);
        inner.getTextView().setMaxLines(2);
        CardDecorator.addInnerView(this, inner);
    }

    /**
     * Zero hours hides the card. Any other value, such as 24, is turned into the string "24" and
     * placed into the CBIZPROFILE_CANCEL_CARD_TEXT template. The text is set even when the card
     * ends up hidden.
     */
    public void bind(int hours) {
        setVisibility(hours == 0 ? GONE : VISIBLE);
        inner.setText(App.stringReplace("CBIZPROFILE_CANCEL_CARD_TEXT", hours + ""));
    }


    @Override
    protected boolean isBusinessSide() {
        return false;
    }
}
