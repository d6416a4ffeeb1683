/*
 * A header row for the emergency description step that shows a one-line preview of the typed
 * description, or the localized prompt when nothing has been typed yet. The constructor restyles
 * the subtitle and text column inherited from EmptyHeader, and bind refreshes the subtitle from
 * the description interactor each time it is called.
 */
package com.prinorel.quando.view.layout.client.emergency;

import android.content.Context;
import android.text.TextUtils;

import com.prinorel.quando.App;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.interactor.user.booking.UserBookEmergencyDescription;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.impl.appointment.EmptyHeader;

import org.apache.commons.lang3.StringUtils;

class DescriptionHeader extends EmptyHeader {
    public DescriptionHeader(Context context) {
        super(context, "CEMERGENCY_WHAT", "CEMERGENCY_YOURWORDS");

        // text
        subtitleTV.setLines(1);
        // One line with an end ellipsis keeps a long description from making the header taller.
        subtitleTV.setEllipsize(TextUtils.TruncateAt.END);
        RTLUtils.setPadding(subtitleTV, 0, 0, Density.cdp(12), 0);

        texts.setGravity(RTLUtils.start());

        // bg
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
    }

    public void bind(UserBookEmergencyDescription descriptionInteractor) {
        // StringUtils.isEmpty is true for both null and "", so either one shows the prompt.
        // Whitespace-only text counts as not empty and is shown as it is.
        if (StringUtils.isEmpty(descriptionInteractor.getDescription())) {
            subtitleTV.setText(App.string("CEMERGENCY_YOURWORDS"));
        } else {
            subtitleTV.setText(descriptionInteractor.getDescription());
        }
    }
}
