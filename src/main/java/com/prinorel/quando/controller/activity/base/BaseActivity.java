/*
 * Gates the lifecycle of every screen on global app state. The data holder must be non-empty, and
 * a signed-in user's data must be loaded. Failing that, non-launcher screens finish and restart
 * the launcher. The lifecycle methods are final, so subclasses work through the onCreateValid,
 * onDestroyValid, onPauseValid and onResumeValid hooks. On resume, a network check comes before
 * onResumeValid, and offline shows a blocking retry dialog. Dialogs shown through showDialog are
 * tracked and closed on pause and on refresh broadcasts. The last validly resumed screen is kept
 * in a weak reference.
 */
package com.prinorel.quando.controller.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.PendingActionBroadcastReceiver;
import com.prinorel.quando.R;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AndroidAnalyticsController;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.ActivityLauncher;
import com.prinorel.quando.controller.activity.business.BActivityLauncher;
import com.prinorel.quando.interactor.infra.LifecycleInteractor;
import com.prinorel.quando.utils.GpsManager;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.impl.showcase.ShowcaseManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseActivity extends SuperActivity {

    public static final int FROM_LOGIN = 100;
    /**
     * Set to true by UBaseActivity on each valid resume; nothing here resets it.
     */
    public static final AtomicBoolean isUserSide = new AtomicBoolean(false);
    /**
     * A weak reference lets a destroyed screen be collected. It is updated only on resumes that
     * pass the state check, so it can point at a paused screen.
     */
    private static WeakReference<BaseActivity> currentActivity;
    private final List<Dialog> dialogs = new SafeList<>();
    /**
     * True while the no-internet dialog is showing. It stops validate from stacking another dialog
     * and makes back finish the screen.
     */
    private boolean errorShowing;

    public static synchronized BaseActivity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    @Override
    public void onBackPressed() {
        if (ShowcaseManager.hasCurrentView()) {
            ShowcaseManager.hideCurrentView();
        } else {
            if (errorShowing) {
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The contains check stops the same dialog being shown twice until closeAllDialogs clears the
     * list.
     */
    public void showDialog(Dialog dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
            dialog.show();
        }
    }

    protected boolean isPreferencesInitialized() {
        // A signed-out user needs nothing loaded; a signed-in user needs the user object present.
        return !App.config.getUserManager().isSignedIn() || App.config.getUserManager().getUser() != null;
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        super.onBroadcastReceived(intent);
        // Only a running non-launcher screen handles a pending action. It starts the wrapped
        // intent and aborts the ordered broadcast so later receivers skip it.
        if (!isLauncher() && isRunning()) {
            if (intent.hasExtra(PendingActionBroadcastReceiver.PENDING_ACTION)) {
                Intent launch = intent.getParcelableExtra(PendingActionBroadcastReceiver.PENDING_ACTION);
                startActivity(launch);
                broadcastReceiver.setResultCode(Activity.RESULT_OK);
                broadcastReceiver.abortBroadcast();
            }
        }
    }

    @Override
    protected void onBroadcastReceivedRefreshUI() {
        closeAllDialogs();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without loaded state, a non-launcher screen closes and restarts the launcher instead of
        // running onCreateValid. A DTOException from identify or the hook takes the same route.
        if (!isLauncher() && !globalStateInitialized()) {
            try {
                finish();
            } catch (Exception ignored) {
            }
            ActivityIntentUtils.startLauncher();
        } else {
            try {
                ((AndroidAnalyticsController) App.config.getControllers().getAnalyticsController()).identify(this);
                onCreateValid();
            } catch (DTOManager.DTOException e) {
                e.printStackTrace();
                System.err.println(e);
                finish();
                ActivityIntentUtils.startLauncher();
            }
        }
    }

    protected void onCreateValid() throws DTOManager.DTOException {
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Mirrors the create check, so the destroy hook is skipped when state is missing.
        if (isLauncher() || globalStateInitialized()) {
            onDestroyValid();
        }
    }

    protected void onDestroyValid() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Runs before the state check, so no tracked dialog outlives the visible screen.
        closeAllDialogs();
        if (isLauncher() || globalStateInitialized()) {
            AppEventsLogger.deactivateApp(getApplicationContext(), getString(R.string.facebook_app_id));
            onPauseValid();
        }
    }

    protected void onPauseValid() {
    }

    @Override
    protected final void onRestart() {
        super.onRestart();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if (isLauncher() || globalStateInitialized()) {
            AppEventsLogger.activateApp(getApplicationContext(), getString(R.string.facebook_app_id));
            // validate calls onResumeValid only when online, so subclass resume hooks don't run
            // offline.
            validate();
            currentActivity = new WeakReference<>(this);
        }
    }

    protected void onResumeValid() {
        // Refresh is throttled by LifecycleInteractor. When no device location is stored, a lookup
        // runs with a one-minute value, 60000 ms.
        if (LifecycleInteractor.isEnoughTimePassedForUpdate())
            updateResume();
        if (!App.config.getLocaleManager().hasDeviceLocation()) {
            GpsManager.findLocation(TimeUnit.MINUTES.toMillis(1));
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }

    private void closeAllDialogs() {
        for (Dialog dialog : dialogs) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ignored) {
            }
        }
        dialogs.clear();
    }

    private boolean globalStateInitialized() {
        return !App.config.getDataHolder().isEmpty() && isPreferencesInitialized();
    }

    private boolean isLauncher() {
        return this instanceof ActivityLauncher ||
                this instanceof BActivityLauncher;
    }

    private void updateResume() {
        // The location is stored before LifecycleInteractor.onResume runs, so the refresh sees it.
        App.dispatch(() -> {
                    GpsManager.findLocation(100L, location -> {
                                Config.get().getLocaleManager().setDeviceLocation(location);
                                new LifecycleInteractor().onResume();
                            }
                    );
                }
        , false);
    }

    private void validate() {
        // Retry clears the flag, dismisses and re-runs validate, which proceeds or builds a new
        // dialog. The show and dismiss listeners keep errorShowing in step with the dialog.
        if (!errorShowing) {
            boolean network = App.config.getDeviceInfo().isNetworkOnline();
            if (network) {
                onResumeValid();
            } else {
                AlertDialog d = new AlertDialog.Builder(this)
                        .setCancelable(!network)
                        .setTitle(App.string("GENERAL_NO_INTERNET_TITLE"))
                        .setMessage(App.string("GENERAL_NO_INTERNET"))
                        .setCancelable(false)
                        .setNeutralButton(App.string("GENERAL_TRY_AGAIN"), (dialog, which) -> {
                            errorShowing = false;
                            dialog.dismiss();
                            validate();
                        })
                        .create();
                d.setOnShowListener(dialog -> errorShowing = true);
                d.setOnDismissListener(dialog -> errorShowing = false);
                showDialog(d);
            }
        }
    }

}
