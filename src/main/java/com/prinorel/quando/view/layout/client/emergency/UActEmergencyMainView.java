/*
 * Builds the emergency-booking screen as a FrameLayout. At the bottom sits a scrolling column of
 * numbered sections: type, description with pictures, address, payment and a send button.
 * Full-screen panels for the type picker, description editor, address details, card entry and
 * results are stacked above it. Each open method first calls hideAll, which hides the open panel
 * and the column and clears every open flag; it then shows one view and sets its flag. bind copies
 * the interactor's state into the column, and closeAll brings the column back and rebinds; clicks
 * are forwarded to the owning activity.
 */
package com.prinorel.quando.view.layout.client.emergency;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityEmergency;
import com.prinorel.quando.interactor.user.booking.UserBookEmergencyInteractor;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.EmergencyBusinessItem;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.PicView;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.appointment.EmptyHeader;
import com.prinorel.quando.view.impl.appointment.payments.SectionPay;
import com.prinorel.quando.view.impl.appointment.where.AptAddressDetailsView;
import com.prinorel.quando.view.impl.appointment.where.SectionWhere;
import com.prinorel.quando.view.layout.client.settings.SavableCCDetailsView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UActEmergencyMainView extends FrameLayout {
    private final UActivityEmergency activity;
    private AptAddressDetailsView addressDetails;
    private EmptyHeader typeHeader;
    private EmergencyTypesView types;
    private DescriptionHeader descHeader;
    private EmergencyDescriptionView description;
    private ScrollView sectionsScroll;
    private AnimatingActionButton btnSave;
    private EmergencyResultsView results;
    private SectionWhere where;
    private SectionPay pay;
    private SuperTextView addPic;
    private LinearLayout pics;
    /**
     * One flag per panel or inline section that is open; hideAll reads them to decide what to
     * close, and hasOpen reports whether any is set. typeOpen tracks the type picker and whatOpen
     * the description panel.
     */
    private boolean whereOpen, addressOpen, whatOpen, typeOpen, resultsOpen, payOpen, ccOpen;
    private SavableCCDetailsView ccDetails;

    /**
     * Creation order sets the stacking order: the section column is added first so it lies
     * underneath, and each later panel is drawn over it, with results on top.
     */
    public UActEmergencyMainView(UActivityEmergency activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(AppColors.grey7);
        createSections();
        createTypes();
        createDescription();
        createAddressDetails();
        createCCDetails();
        createResults();
    }

    /**
     * Refreshes the column from the interactor. The type header is always enabled, while the
     * description, address and payment headers are enabled only when canOpenStage allows their
     * stage.
     */
    public void bind(UserBookEmergencyInteractor interactor) {
        typeHeader.setEnabled(true);
        descHeader.setEnabled(interactor.canOpenStage(UserBookEmergencyInteractor.Stage.Description));
        where.setEnabled(interactor.canOpenStage(UserBookEmergencyInteractor.Stage.Where));

        descHeader.bind(interactor.getDescriptionInteractor());
        pay.setEnabled(interactor.canOpenStage(UserBookEmergencyInteractor.Stage.Pay));

        // The subtitle shows the selected type's name, or the category prompt string when nothing
        // is selected yet.
        if (interactor.getWhatInteractor().getSelected() != null) {
            typeHeader.setSubtitle(interactor.getWhatInteractor().getSelected().getName());
        } else {
            typeHeader.setSubtitle(App.string("CEMERGENCY_CAT"));
        }

        types.bind(interactor.getWhatInteractor().getTypes(), interactor.getWhatInteractor().getSelected());

        description.bind(interactor.getDescriptionInteractor(), interactor.getWhatInteractor().getSelected());

        // The add-picture row shows only while there are fewer than 3 images and the description
        // is not blank. For example, 2 images with text "leak" leaves it visible, while 3 images
        // or an empty description hides it.
        addPic.setVisibility(interactor.getDescriptionInteractor().getImages().size() < 3 && !StringUtils.isBlank(interactor.getDescriptionInteractor().getDescription())
                ? View.VISIBLE : View.GONE);

        bindPics(interactor.getDescriptionInteractor().getImages());

        // The address list is fetched through App.dispatch, and the address section is bound in
        // the callback. bind therefore returns before that section is filled.
        App.dispatch(() -> interactor.getWhereInteractor().getAddressList(), result -> {
            where.bind(result, interactor.getWhereInteractor().getSelectedAddress(), 0, true);
        });

        pay.bind(interactor.getPayInteractor().getPaymentMethod(), interactor.getPayInteractor().getLast4CCDigits(), null);

        // The send button appears only once the Booking stage can be opened.
        btnSave.setVisibility(interactor.canOpenStage(UserBookEmergencyInteractor.Stage.Booking) ? View.VISIBLE : View.GONE);

    }

    public void bindResults(List<EmergencyBusinessItem> results) {
        this.results.bind(results);
    }


    /**
     * hideAll also hides the section column, so it is shown again here before rebinding, which
     * refreshes headers after edits made in a panel.
     */
    public void closeAll(UserBookEmergencyInteractor interactor) {
        hideAll();
        sectionsScroll.setVisibility(View.VISIBLE);
        bind(interactor);
    }

    public boolean hasOpen() {
        return whereOpen || addressOpen || whatOpen || typeOpen || resultsOpen || payOpen || ccOpen;
    }

    public boolean isWhereOpen() {
        return whereOpen;
    }

    /**
     * hideAll hides the column, so the address details panel is the only view shown.
     */
    public void openAddressDetails(TypedAddress address) {
        hideAll();
        addressOpen = true;
        addressDetails.bind(address);
        addressDetails.setVisibility(View.VISIBLE);
    }

    /**
     * What shows the type picker and Description shows the description panel, each covering the
     * screen. Booking shows the results panel. Pay and Where keep the section column visible and
     * expand their section inline, then scroll to the bottom.
     */
    public void openSection(UserBookEmergencyInteractor.Stage section, UserBookEmergencyInteractor interactor) {
        hideAll();
        switch (section) {
            case What:
                typeOpen = true;
                types.setVisibility(View.VISIBLE);
                break;
            case Description:
                whatOpen = true;
                description.setVisibility(View.VISIBLE);
                break;
            case Booking:
                resultsOpen = true;
                results.setVisibility(View.VISIBLE);
                break;
            case Pay:
                payOpen = true;
                sectionsScroll.setVisibility(View.VISIBLE);
                scrollToBottom();
                pay.open(interactor.getPayInteractor().getPaymentMethod()
                        , interactor.getPayInteractor().getLast4CCDigits()
                        , null
                        , interactor.getPayInteractor().hasCC()
                        , interactor.getPayInteractor().getAvailablePaymentMethods());
                break;
            case Where:
                whereOpen = true;
                sectionsScroll.setVisibility(View.VISIBLE);
                // With exactly one address of type Other, the details panel opens directly instead
                // of the list. openAddressDetails runs hideAll again, which clears the whereOpen
                // set above and hides the column, leaving only addressOpen set.
                if (interactor.getWhereInteractor().getAddressList().size() == 1 && interactor.getWhereInteractor().getAddressList().get(0).type == AddressType.Other) {
                    openAddressDetails(interactor.getWhereInteractor().getAddressList().get(0));
                } else {
                    where.open(true);
                }
                scrollToBottom();
                break;
        }
    }

    /**
     * Waits for the first frame of the address section so heights are measured. It then scrolls to
     * the height of the column's only child, the section layout, which reaches its end.
     */
    public void scrollToBottom() {
        UIUtils.runOnFirstFrame(where, () -> sectionsScroll.smoothScrollTo(0, sectionsScroll.getChildAt(0).getHeight()));
    }

    public void showCCDetails() {
        hideAll();
        ccOpen = true;
        ccDetails.setVisibility(View.VISIBLE);
    }


    /**
     * Clears and rebuilds the list, one full-width PicView per image string, so repeated binds do
     * not add duplicates.
     */
    private void bindPics(List<String> images) {
        pics.removeAllViews();

        for (String pic : images) {
            pics.addView(new PicView(getContext(), activity, pic), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void createAddPic(LinearLayout sectionsLayout) {
        addPic = new SuperTextView(getContext());
        addPic.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey1, R.raw.regular);
        addPic.setText(App.string("CEMERGENCY_DO_YOU_WANT_PIC"));
        Drawable icon = CompatUtils.getDrawable(R.drawable.ic_blue_camera);
        // Compound drawables are drawn using their own bounds, so the icon is given a 16dp square
        // here before it is attached.
        icon.setBounds(0, 0, Density.cdp(16), Density.cdp(16));
        addPic.setCompoundDrawablePadding(Density.cdp(16));
        addPic.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        RTLUtils.setPadding(addPic, Density.cdp(18), 0, 0, 0);
        RTLUtils.setCompoundDrawables(addPic, icon, null, null, null);
        addPic.setMinimumHeight(Density.cdp(28));
        CompatUtils.setBackground(addPic, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        addPic.setOnClickListener(v -> activity.clickAddPic());
        sectionsLayout.addView(addPic, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void createAddressDetails() {
        addressDetails = new AptAddressDetailsView(getContext(), activity);
        // Numbered 3 to match the address section's number in the column.
        addressDetails.bindNum(3);
        addView(addressDetails, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addressDetails.setVisibility(View.GONE);
    }

    private void createCCDetails() {
        // When the form reports a result, its number, CVV, expiry and email are read from the view
        // and passed to the activity's saveCC.
        ccDetails = new SavableCCDetailsView(getContext(), result -> {
            activity.saveCC(ccDetails.getNum(), ccDetails.getCVV(), ccDetails.getExp(), ccDetails.getEmail());
        });
        ccDetails.setVisibility(GONE);
        addView(ccDetails, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void createDescription() {
        description = new EmergencyDescriptionView(activity);
        addView(description, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        description.setVisibility(View.GONE);
    }

    private void createPics(LinearLayout sectionsLayout) {
        pics = new LinearLayout(getContext());
        pics.setOrientation(LinearLayout.VERTICAL);
        sectionsLayout.addView(pics, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void createResults() {
        results = new EmergencyResultsView(activity);
        results.setVisibility(View.GONE);
        addView(results);
    }

    private void createSave(LinearLayout sectionsLayout) {
        // A zero-height Space with weight 1 takes all leftover height. Because the scroll view
        // fills the viewport, this pushes the send button to the bottom when the content is
        // shorter than the screen.
        sectionsLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
        btnSave = new AnimatingActionButton(getContext());
        btnSave.setText(App.string("CEMERGENCY_SEND"));
        btnSave.setOnClickListener(v -> activity.clickSend());
        sectionsLayout.addView(btnSave);
    }

    private void createSections() {
        sectionsScroll = new ScrollView(getContext());
        sectionsScroll.setFillViewport(true);
        addView(sectionsScroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout sectionsLayout = new LinearLayout(activity);
        sectionsLayout.setOrientation(LinearLayout.VERTICAL);

        // Headers are numbered 1 to 4 in screen order: type, description, address, payment. 8dp
        // spaces separate the groups.
        typeHeader = new EmptyHeader(getContext(), "CEMERGENCY_WHO", "CEMERGENCY_CAT");
        typeHeader.setOnClickListener(v -> activity.clickSection(UserBookEmergencyInteractor.Stage.What));
        typeHeader.bindNum(1);
        sectionsLayout.addView(typeHeader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sectionsLayout.addView(new Space(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, Density.cdp(8));
        descHeader = new DescriptionHeader(getContext());
        descHeader.setOnClickListener(v -> activity.clickSection(UserBookEmergencyInteractor.Stage.Description));
        descHeader.bindNum(2);
        sectionsLayout.addView(descHeader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        createPics(sectionsLayout);
        createAddPic(sectionsLayout);
        sectionsLayout.addView(new Space(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, Density.cdp(8));
        where = new SectionWhere(getContext(), activity);
        where.bindNum(3);
        sectionsLayout.addView(where, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sectionsLayout.addView(new Space(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, Density.cdp(8));
        // A click on the payment section asks the activity to open the Pay stage when it is
        // closed. When it is open, the click collapses it and shows the column again without
        // rebinding.
        pay = new SectionPay(getContext(), activity, v -> {
            if (!payOpen) {
                activity.clickSection(UserBookEmergencyInteractor.Stage.Pay);
            } else {
                hideAll();
                sectionsScroll.setVisibility(View.VISIBLE);
            }
        }, false);
        pay.bindNum(4);
        sectionsLayout.addView(pay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sectionsLayout.addView(new Space(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, Density.cdp(8));
        createSave(sectionsLayout);
        sectionsScroll.addView(sectionsLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void createTypes() {
        types = new EmergencyTypesView(activity);
        addView(types, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        types.setVisibility(View.GONE);
    }

    /**
     * Closes only the views whose flag is set, with the address list and address details sharing
     * one branch. The column is always hidden, so callers that want it back must show it again.
     * Every flag is reset at the end.
     */
    private void hideAll() {
        if (whereOpen || addressOpen) {
            where.open(false);
            addressDetails.setVisibility(View.GONE);
        }
        if (typeOpen) {
            types.setVisibility(View.GONE);
        }
        if (whatOpen) {
            description.setVisibility(View.GONE);
        }
        if (resultsOpen) {
            results.setVisibility(View.GONE);
        }
        if (payOpen) {
            // The payment section collapses through its own close call rather than a visibility
            // change, because it lives inside the column.
            pay.close(null);
        }
        if (ccOpen) {
            ccDetails.setVisibility(GONE);
        }
        sectionsScroll.setVisibility(View.GONE);
        payOpen = false;
        resultsOpen = false;
        ccOpen = false;
        typeOpen = false;
        whatOpen = false;
        addressOpen = false;
        whereOpen = false;

    }
}
