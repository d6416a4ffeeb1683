/*
 * Lists one tappable row per WizardStage, in the enum's declaration order, each showing the
 * stage's title and icon. Tapping a row passes its stage to activity.clickStage.
 */
package com.prinorel.quando.view.layout.business.profile;

import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.controller.activity.business.profile.BActivityProfilePortal;
import com.prinorel.quando.view.base.DrawableTextIconLayout;
import com.prinorel.quando.view.impl.InnerScrollLayout;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.prinorel.quando.config.AppColors.grey8;

public class BActProfilePortalView extends InnerScrollLayout {
    private final BActivityProfilePortal activity;

    public BActProfilePortalView(BActivityProfilePortal activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(grey8);
        // values() follows declaration order, so adding a WizardStage constant adds a row here.
        for (WizardStage stage : WizardStage.values())
            createLine(stage);
    }

    private void createLine(final WizardStage stage) {
        DrawableTextIconLayout v = new DrawableTextIconLayout(getContext(),
                stage.getTitleKey(), stage.getIconRes());
        // The lambda captures its own stage, so each row reports the stage it was built for.
        v.setOnClickListener((view) -> activity.clickStage(stage));
        inner.addView(v, MATCH_PARENT, WRAP_CONTENT);
    }
}
