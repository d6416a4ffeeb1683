/*
 * A tappable header row for one stage: a bold title with the stage's icon, over a one-line
 * subtitle. The title is fixed when the row is built. bind first resets the subtitle to the
 * stage's default text. It then replaces that text with the interactor's current choice for the
 * stage, if there is one, and enables the row only when canOpenStage allows it. setEnabled swaps
 * the background and text colours to match. A tap passes the stage to the listener.
 */
package com.prinorel.quando.view.layout.business.manual.pro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.interactor.business.appointment.ManualAppointmentInteractor;
import com.prinorel.quando.presenter.AddressPresenter;
import com.prinorel.quando.presenter.IntervalPresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.prinorel.quando.App.string;
import static com.prinorel.quando.config.Density.cdp;

@SuppressLint("ViewConstructor")
class ManualSectionHeader extends LinearLayout {

    private final ManualAppointmentInteractor.ManualAptProStage stage;

    private SuperTextView titleTV;
    private SuperTextView subtitleTV;

    /**
     * The title must be created before the subtitle, so it sits above it in the vertical layout.
     * Both must exist before setEnabled runs, because setEnabled colours both text views.
     */
    public ManualSectionHeader(Context context,
                               ManualAppointmentInteractor.ManualAptProStage stage,
                               final ManualSectionHeaderListener listener) {
        super(context);
        this.stage = stage;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        createTitle();
        createSubtitle();

        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        // With a null listener the row still shows touch feedback, but a tap does nothing.
        setOnClickListener(v -> {
            if (listener != null) listener.clickStage(stage);
        });
        setPadding(cdp(8), cdp(8), cdp(8), cdp(4));
        // The gravity set just below replaces the CENTER_VERTICAL set earlier.
        setMinimumHeight(cdp(56));
        setGravity(RTLUtils.start());
    }

    public void bind(ManualAppointmentInteractor interactor) {
        // Resetting to the default first means that a rebind after a choice was cleared shows the
        // prompt again, not stale text.
        subtitleTV.setText(string(stage.getSubtitleKey()));

        switch (stage) {
            case User:
                if (interactor.getUser() != null) {
                    subtitleTV.setText(interactor.getUser().getFullName());
                }
                break;
            case Address:
                // A null or empty address keeps the default subtitle.
                if (interactor.getAddress() != null && !interactor.getAddress().isEmpty()) {
                    subtitleTV.setText(new AddressPresenter(interactor.getAddress()).presentExtendedString());
                }
                break;
            case Services:
                if (!interactor.getSelectedSubservices().isEmpty()) {
                    subtitleTV.setText(interactor.getSubservicesString());
                }
                break;
            case Employee:
                if (interactor.getEmployee() != null) {
                    // The text is the employee's name. When isMe is true, a space and the
                    // localized "me" label are added, giving "<name> <me label>".
                    subtitleTV.setText(interactor.getEmployee().getName() +
                            (interactor.isMe() ? " " + string("BMANUAL_EMPLOYEE_ME") : ""));
                }
                break;
            case Time:
                if (interactor.getInterval() != null) {
                    // The interval is shown by IntervalPresenter, with its parts joined by ", ".
                    subtitleTV.setText(new IntervalPresenter().present(interactor.getInterval(), ", "));
                }
                break;
        }

        // Until the first bind the row stays enabled with the enabled colours.
        setEnabled(interactor.canOpenStage(stage));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A disabled view gets no click callbacks from the framework, so a disabled header ignores
        // taps.
        super.setEnabled(enabled);

        if (enabled) {
            CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        } else {
            // The disabled look is a flat grey9 fill with no touch feedback. A new feedback
            // drawable is made each time the row is enabled again.
            CompatUtils.setBackground(this, new ColorDrawable(AppColors.grey9));
        }

        // Enabled rows use grey2 for the title and grey4 for the subtitle. Disabled rows use grey4
        // and grey6.
        titleTV.setTextColor(enabled ? AppColors.grey2 : AppColors.grey4);
        subtitleTV.setTextColor(enabled ? AppColors.grey4 : AppColors.grey6);
    }

    private void createSubtitle() {
        subtitleTV = new SuperTextView(getContext());
        subtitleTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        subtitleTV.setSingleLine();
        subtitleTV.setEllipsize(TextUtils.TruncateAt.END);
        subtitleTV.setGravity(RTLUtils.start());
        // The start padding of 22 is the 14-unit icon plus the title's 8-unit drawable padding.
        // This puts the subtitle text in line with the title text, past the icon.
        RTLUtils.setPadding(subtitleTV, cdp(22), 0, 0, 0);
        addView(subtitleTV, MATCH_PARENT, WRAP_CONTENT);
    }

    private void createTitle() {
        titleTV = new SuperTextView(getContext());
        titleTV.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey2, R.raw.bold);
        titleTV.setCompoundDrawablePadding(cdp(8));

        Drawable icon;

        // Each of the five stages has its own icon; any other value falls back to the client icon.
        switch (stage) {
            case User:
                icon = CompatUtils.getDrawable(R.drawable.ic_manual_client);
                break;
            case Time:
                icon = CompatUtils.getDrawable(R.drawable.ic_manual_when);
                break;
            case Services:
                icon = CompatUtils.getDrawable(R.drawable.ic_manual_service);
                break;
            case Employee:
                icon = CompatUtils.getDrawable(R.drawable.ic_manual_employee);
                break;
            case Address:
                icon = CompatUtils.getDrawable(R.drawable.ic_manual_where);
                break;
            default:
                icon = CompatUtils.getDrawable(R.drawable.ic_manual_client);
                break;
        }

        // The bounds are fixed at 14×14, so the icon draws at that size next to the title.
        icon.setBounds(0, 0, cdp(14), cdp(14));
        titleTV.setText(string(stage.getTitleKey()));
        RTLUtils.setCompoundDrawables(titleTV, icon, null, null, null);
        addView(titleTV, WRAP_CONTENT, WRAP_CONTENT);
    }

}
