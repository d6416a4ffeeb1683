/*
 * Runs a fixed sequence of setup screens, one activity subclass per WizardStage, and the static
 * helpers start them with two boolean extras: one for wizard mode and one for arriving by going
 * back. clickAction asks the subclass to save. After saving, a wizard-mode screen either starts
 * the next stage and finishes itself, or, at the last stage, shows a finished splash and opens
 * home. A screen outside wizard mode just closes. In wizard mode, back explicitly starts the
 * previous stage. setContentView shows the stage splash and start toast only when a stage is
 * entered going forward.
 */
package com.prinorel.quando.controller.activity.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.controller.activity.business.login.BActivityLoginPhone;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.WizardSplash;
import com.prinorel.quando.view.impl.actionbar.WizardActionBar;

public abstract class BWizardActivity extends BBaseActivityMainMenuActionBar implements WizardActionBar.InfoActionBarListener {

    /**
     * Both keys are prefixed with the class name so they don't clash with other extras on the same
     * intent.
     */
    public static final String EXTRA_WIZARD = BWizardActivity.class.getName() + ".EXTRA_WIZARD";
    protected static final String EXTRA_BACK = BWizardActivity.class.getName() + ".EXTRA_BACK";

    public static Intent createStartWizardIntent(Context context) {
        return getIntent(true, context, WizardStage.BasicDetails.getActivityClass(), false);
    }

    public static Intent getWizardIntentForStage(SuperActivity act, WizardStage wizardStage) {
        return getIntent(true, act, wizardStage.getActivityClass(), false);
    }

    /**
     * With wizard false the stage opens on its own. After saving, clickAction just finishes, back
     * uses default handling and the action bar hides progress.
     */
    public static void startStage(SuperActivity activity, WizardStage stage, boolean wizard) {
        activity.startActivity(getIntent(wizard, activity, stage.getActivityClass(), false));
    }

    /**
     * Backward moves keep wizard mode but set the back flag, so setContentView does not replay the
     * splash and toast.
     */
    public static void startStageBack(SuperActivity activity, WizardStage stage) {
        activity.startActivity(getIntent(true, activity, stage.getActivityClass(), true));
    }

    /**
     * This is a static overload, not Activity.getIntent(). isWizard and setContentView still read
     * the extras through the no-argument instance version.
     */
    protected static Intent getIntent(boolean wizard, Context context, Class<?> childClass, boolean back) {
        Intent intent = new Intent(context, childClass);
        intent.putExtra(EXTRA_WIZARD, wizard);
        intent.putExtra(EXTRA_BACK, back);
        return intent;
    }

    public abstract WizardStage getStage();

    public abstract void save(OnComplete<Boolean> onComplete);

    /**
     * Navigation waits for the subclass to call onComplete, and the Boolean it passes is not
     * checked. On Advanced, home opens only after the finished splash completes. Earlier stages
     * start the next stage and finish this one, so only one wizard screen stays on the stack.
     */
    public final void clickAction() {
        save(result -> {
            if (isWizard()) {
                if (getStage().equals(WizardStage.Advanced)) {
                    // Wizard finished
                    WizardSplash wizardSplash = new WizardSplash(this);
                    wizardSplash.showFinished(completed -> {
                        startActivity(new Intent(this, BActivityHome.class));
                        finish();
                    });
                } else {
                    gotoNext();
                    finish();
                }
            } else {
                finish();
            }
        });
    }

    public void clickInfo() {
        showSplash();
    }

    public boolean isWizard() {
        return getIntent().getBooleanExtra(EXTRA_WIZARD, false);
    }

    @Override
    public void onBackPressed() {
        if (isWizard()) {
            gotoPrevious();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs on every setContentView call, so a subclass calling it twice shows the splash twice.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        boolean back = getIntent().getBooleanExtra(EXTRA_BACK, false);
        if (isWizard() && !back) {
            showSplash();
            UIUtils.toastKey(getStage().getStartToastKey(), true);
        }

    }

    public void showSplash() {
        new WizardSplash(this).show(getStage());
    }

    /**
     * Order is BasicDetails, Location, OpenHours, Services, Pictures, Description, Employees,
     * Advanced. The wizard flag is passed on unchanged. clickAction handles Advanced itself
     * without reaching this switch.
     */
    protected final void gotoNext() {
        switch (getStage()) {
            case BasicDetails:
                startStage(this, WizardStage.Location, isWizard());
                break;
            case Location:
                startStage(this, WizardStage.OpenHours, isWizard());
                break;
            case OpenHours:
                startStage(this, WizardStage.Services, isWizard());
                break;
            case Services:
                startStage(this, WizardStage.Pictures, isWizard());
                break;
            case Pictures:
                startStage(this, WizardStage.Description, isWizard());
                break;
            case Description:
                startStage(this, WizardStage.Employees, isWizard());
                break;
            case Employees:
                startStage(this, WizardStage.Advanced, isWizard());
                break;
            case Advanced:
                startActivity(new Intent(this, BActivityHome.class));
                break;
        }
    }

    @Override
    protected View setupActionBar() {
        WizardActionBar wizardActionBar = new WizardActionBar(this, this, getStage());
        wizardActionBar.setShowProgress(isWizard());
        return wizardActionBar;
    }

    /**
     * BasicDetails has no predecessor, so back opens home if a business account is signed in and
     * phone login otherwise. finish() follows every case.
     */
    private void gotoPrevious() {
        switch (getStage()) {
            case BasicDetails:
                if (App.config.getBusinessManager().isSignedIn()) {
                    startActivity(new Intent(this, BActivityHome.class));
                } else {
                    startActivity(new Intent(this, BActivityLoginPhone.class));
                }
                break;
            case Location:
                startStageBack(this, WizardStage.BasicDetails);
                break;
            case OpenHours:
                startStageBack(this, WizardStage.Location);
                break;
            case Services:
                startStageBack(this, WizardStage.OpenHours);
                break;
            case Pictures:
                startStageBack(this, WizardStage.Services);
                break;
            case Description:
                startStageBack(this, WizardStage.Pictures);
                break;
            case Employees:
                startStageBack(this, WizardStage.Description);
                break;
            case Advanced:
                startStageBack(this, WizardStage.Employees);
                break;
        }
        finish();
    }
}
