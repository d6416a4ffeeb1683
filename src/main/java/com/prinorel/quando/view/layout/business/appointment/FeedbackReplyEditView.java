/*
 * Shows an appointment's client feedback as a clickable row in the business appointment screen,
 * with a plus or tick icon beside the comment text. The constructor loads and sizes both icons
 * once and sends every click on the row to the hosting activity's clickReplyFeedback. On each
 * bind, the row is filled from the presenter's rank, and the tick is used when that rank already
 * has a business reply.
 */
package com.prinorel.quando.view.layout.business.appointment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.BActivityAppointment;
import com.prinorel.quando.presenter.BusinessAppointmentScreenPresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.impl.appointment.AppointmentFeedbackView;

@SuppressLint("ViewConstructor")
class FeedbackReplyEditView extends AppointmentFeedbackView implements AppointmentScreenComponent {

    private final Drawable plus;
    private final Drawable tick;

    public FeedbackReplyEditView(final BActivityAppointment activity) {
        super(activity);

        comment.setCompoundDrawablePadding(Density.cdp(30));

        plus = CompatUtils.getDrawable(R.drawable.ic_blue_plus);
        tick = CompatUtils.getDrawable(R.drawable.ic_grey_v);
        // Both icons get the same fixed bounds here, once, so bind only has to choose which of the
        // two drawables to show.
        plus.setBounds(0, 0, Density.cdp(14), Density.cdp(14));
        tick.setBounds(0, 0, Density.cdp(14), Density.cdp(14));


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clickReplyFeedback();
            }
        });
    }

    @Override
    public void bind(BusinessAppointmentScreenPresenter presenter) {
        bind(presenter.getRank());

        // With no rank, the compound drawables are left as they were, so a previously shown icon
        // stays in place.
        if (presenter.getRank() != null) {
            RTLUtils.setCompoundDrawables(comment, null, null, presenter.getRank().hasBusinessReply() ? tick : plus, null);
        }
    }
}
