package com.prinorel.quando.controller;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.interactor.view.LoadingInteractor;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.view.anim.progress.QProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This superclass, if instantiated and extended to the root class, will help in Activity Implementation by handling
 * some of the common cases to override. It handles Callbacks to trigger layout render after layout has rendered,
 * conditions if Activities are running and consistent state helpers to help with Interaction between Activities.
 */
abstract public class SuperActivity extends Activity implements
        ActivityCompat.OnRequestPermissionsResultCallback {

    /* Broadcast intents */
    private static final String BROADCAST_EXTRA_REFRESH_UI = "com.prinorel.quando.extra.BROADCAST_EXTRA_REFRESH_UI";

    private static final String BROADCAST_EXTRA_UPDATE_PROGRESS = "com.prinorel.quando.extra.BROADCAST_EXTRA_UPDATE_PROGRESS";

    public static final String BROADCAST_FILTER = "com.prinorel.quando.filter.BROADCAST";

    /**
     * Used both ways: sendBroadcast delivers only to receivers holding it, and registerReceiver
     * accepts only senders holding it.
     */
    public static final String BROADCAST_PERMISSION = "com.prinorel.quando.permission.BROADCAST";

    /* State saving constants*/
    private static final String SAVED_STATE_ACTIVITY_RESULT_LISTENER = "SAVED_STATE_ACTIVITY_RESULT_LISTENER";

    /* Statics to avoid non-visible Triggers */
    private static final AtomicBoolean running = new AtomicBoolean(false);

    /* Statics to handle permissions */
    private static AtomicInteger nextPermissionCode = new AtomicInteger(0);

    /**
     * Permission groups for requestPermissions. The callback gets true only if every entry is
     * granted.
     */
    protected static final String[] CALENDAR_PERMISSIONS = new String[]{
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    protected static final String[] READ_CALENDAR_PERMISSIONS = new String[]{
            Manifest.permission.READ_CALENDAR
    };

    protected static final String[] CONTACT_PERMISSIONS = new String[]{
            Manifest.permission.READ_CONTACTS
    };

    protected static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /* Permission request objects to store objects needed to handle permission responses */
    private final Map<Integer, String[]> permissionRequests = new HashMap<Integer, String[]>();

    private final Map<Integer, OnComplete<Boolean>> permissionCallbacks =
            new HashMap<Integer, OnComplete<Boolean>>();
    /* Methods to handle broadcast */
    protected final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(intent);
        }
    };
    /* The root-most layout as viewgroup to allow animations */
    protected ViewGroup root = null;

    /* The android content view group */
    protected ViewGroup rootAndroidContent = null;

    /* On active result listener interface for Results from different Activities */
    private OnActivityResultListener onActivityResultListener = null;

    /**
     * Created in onCreate and released in onDestroy. It is shown or hidden only through
     * updateProgress.
     */
    private Dialog progressDialog = null;

    /**
     * Initiates a broadcast to refresh GUI of all SuperActivity and their Fragments.
     */
    public static void broadcastRefreshUI() {
        // Every registered SuperActivity receives this, but each one refreshes only if its
        // isRunning is true.
        Intent aIntent = new Intent(BROADCAST_FILTER)
                .putExtra(BROADCAST_EXTRA_REFRESH_UI, true);

        App.instance.sendBroadcast(aIntent, BROADCAST_PERMISSION);
    }

    /**
     * Lets every live SuperActivity resync its progress dialog with LoadingInteractor.
     */
    public static void broadcastUpdateProgress() {
        Intent aIntent = new Intent(BROADCAST_FILTER)
                .putExtra(BROADCAST_EXTRA_UPDATE_PROGRESS, true);

        App.instance.sendBroadcast(aIntent, BROADCAST_PERMISSION);
    }

    /**
     * Checks whether any SuperActivity is active and therefore it is safe to run Handlers from Android.
     *
     * @return true if any SuperActivity is running
     */
    public static boolean isAnyRunning() {
        // One flag shared by all instances. It is set true in onResume and false in onPause, so it
        // reflects the last such transition of any SuperActivity.
        return running.get();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /**
         * Prevent any kind of touch event while progress is shown
         */
        if (LoadingInteractor.get().isProgressShowing()) {
            // Returning true consumes the event, so no view receives touches while the shared
            // progress is showing.
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Provide getter for root viewgroup of this layout. The layout will be filled as soon as onFirstLayout was
     * called.
     *
     * @return the root framelayout of this activity
     */
    public ViewGroup getRoot() {
        return root;
    }

    /**
     * True only while some SuperActivity is resumed and this one is neither finishing nor being
     * recreated for a configuration change.
     */
    public boolean isRunning() {
        return isAnyRunning() && !isFinishing() && !isChangingConfigurations();
    }

    @Override
    public void onBackPressed() {
        // Check if progress is active
        if (!LoadingInteractor.get().isProgressShowing()) {
            // Back is ignored while progress shows, so the activity cannot be left mid-load.
            super.onBackPressed();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Get root content layout object
        rootAndroidContent = (ViewGroup) findViewById(android.R.id.content);

        // Get root layout object
        rootAndroidContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                boolean aReturnValue;

                // removeOnPreDrawListener throws IllegalStateException on a dead observer, so this
                // pass only lets the frame draw.
                if (!rootAndroidContent.getViewTreeObserver().isAlive()) {
                    aReturnValue = true;
                } else {
                    // Removed first so the work below runs once per content change, even if
                    // onFirstLayout triggers another layout.
                    rootAndroidContent.getViewTreeObserver().removeOnPreDrawListener(this);

                    // A root already set by a subclass is kept. Otherwise it is the first child of
                    // android.R.id.content if that child is a ViewGroup, else the content frame
                    // itself.
                    if (root == null) {
                        if ((rootAndroidContent.getChildAt(0) != null)
                                && (rootAndroidContent.getChildAt(0) instanceof ViewGroup)) {
                            root = (ViewGroup) rootAndroidContent.getChildAt(0);
                        } else {
                            root = rootAndroidContent;
                        }
                    }

                    // Syncs the progress dialog before subclasses see the first layout.
                    updateProgress();

                    onFirstLayout();

                    // Returning false cancels this draw pass, so the next pass draws whatever
                    // onFirstLayout changed.
                    aReturnValue = false;
                }

                return aReturnValue;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Codes not issued by this class's requestPermissions are ignored.
        if (permissionRequests.containsKey(requestCode)) {
            // The result is recomputed from current permission state instead of grantResults, so
            // it is true only if every requested permission is now granted.
            permissionCallbacks.get(requestCode)
                    .completed(allGranted(permissionRequests.get(requestCode)));
        }
    }

    /**
     * The PersistableBundle variants are invoked only for activities declared with
     * persistableMode. Both paths save and restore the same listener state.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState,
                                       PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        restoreState(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        saveState(outState);
    }

    /**
     * Removes a onActivityResult listener for This Activity.
     *
     * @param onActivityResultHandler the onActivityResult callback to remove.
     */
    public synchronized void removeOnActivityResultListener(OnActivityResultListener onActivityResultHandler) {
        // Clears only if the given handler is still the current one, so a stale caller cannot drop
        // a newer listener.
        if (onActivityResultListener == onActivityResultHandler) {
            onActivityResultListener = null;
        }
    }

    /**
     * @param onActivityResultHandler Sets the onActivityResult handler to handle all onActivityResults from here.
     */
    public synchronized void setOnActivityResultListener(OnActivityResultListener onActivityResultHandler) {
        // Only one listener is held at a time, and setting replaces the previous one.
        onActivityResultListener = onActivityResultHandler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results arriving with no listener go only through the default handling.
        if (onActivityResultListener != null) {
            onActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onBroadcastReceived(Intent intent) {
        /* Update Progress */
        if (intent.hasExtra(BROADCAST_EXTRA_UPDATE_PROGRESS)) {
            // Not gated on isRunning here because updateProgress checks it itself.
            updateProgress();
        }
        /* Check refresh UI */
        if (intent.hasExtra(BROADCAST_EXTRA_REFRESH_UI) && isRunning()) {
            onBroadcastReceivedRefreshUI();
        }
    }

    /**
     * Hook for subclasses, called only while isRunning is true.
     */
    protected void onBroadcastReceivedRefreshUI() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Register broadcast listeners */
        IntentFilter aIntentFilter = new IntentFilter(BROADCAST_FILTER);
        aIntentFilter.setPriority(10);
        // Accepts only BROADCAST_FILTER intents from senders holding BROADCAST_PERMISSION. It is
        // unregistered in onDestroy, so every onCreate is paired with one unregister.
        registerReceiver(broadcastReceiver, aIntentFilter, BROADCAST_PERMISSION, null);
        // The dialog takes this activity as its context, so it is created once the activity
        // exists.
        progressDialog = new QProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
        onActivityResultListener = null;

        // Removing progress dialog
        if (progressDialog != null) {
            // Dismissed before the activity goes away so its window is not left attached.
            progressDialog.dismiss();
        }
        progressDialog = null;

        /* Remove root to ensure GC */
        root = null;
        rootAndroidContent = null;
    }

    /**
     * Override method to perform layout changes if certain elements need to know their own size.
     */
    protected void onFirstLayout() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A null intent keeps the current one, so getIntent still returns the last non-null
        // intent.
        if (intent != null) {
            this.setIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so anything triggered during the pause already sees the
        // activity as not running.
        running.set(false);
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must be set before updateProgress, which does nothing unless isRunning is true.
        running.set(true);
        /* Update progress */
        updateProgress();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    protected void requestPermissions(String[] permissions, OnComplete<Boolean> listener) {
        // If everything is already granted, the callback fires synchronously and no system dialog
        // is shown.
        if (allGranted(permissions)) {
            listener.completed(true);
        } else {
            // Codes come from one static counter, so they are unique across all SuperActivity
            // instances in the process.
            int code = nextPermissionCode.getAndIncrement();
            // Both maps are filled before the request so onRequestPermissionsResult can find the
            // callback.
            permissionRequests.put(code, permissions);
            permissionCallbacks.put(code, listener);
            ActivityCompat.requestPermissions(this, permissions, code);
        }
    }

    /**
     * Checks whether all supplied permissions are granted.
     *
     * @param permissions the permissions to check
     * @return true if all passed permissions are allowed, false otherwise
     */
    private Boolean allGranted(String[] permissions) {
        // An empty array counts as all granted.
        boolean aReturnValue = true;

        for (String aPermission : permissions) {
            aReturnValue &= SystemUtils.checkPermission(aPermission);
        }

        return aReturnValue;
    }

    /**
     * Restore internal state in base class.
     *
     * @param savedInstanceState bundle to restore the state from
     */
    private void restoreState(Bundle savedInstanceState) {
        // A missing bundle or key leaves the current listener unchanged.
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(SAVED_STATE_ACTIVITY_RESULT_LISTENER)) {
            try {
                // Reverses saveState through the DtoManager. A load failure leaves the listener as
                // it was.
                onActivityResultListener = (OnActivityResultListener) App.instance.getDtoManager().load(savedInstanceState
                        .getString(SAVED_STATE_ACTIVITY_RESULT_LISTENER));
            } catch (DTOManager.DTOException e) {
                // Don't care here
            }
        }
    }

    /**
     * Save internal state in base class to bundle.
     *
     * @param outState the bundle to save the state to
     */
    private void saveState(Bundle outState) {
        // Nothing is written when no listener is set, so restoreState then keeps the current
        // value.
        if (onActivityResultListener != null) {
            outState.putString(SAVED_STATE_ACTIVITY_RESULT_LISTENER,
                    App.instance.getDtoManager().save(onActivityResultListener));
        }
    }

    /**
     * Provide central solution to toggle progress dialog in here to keep the code structure simple, to prevent
     * resource leaks by unclosed progress dialogs in all dialogfragments and get that done with as little code as
     * possible.
     */
    private void updateProgress() {
        // Only a running activity touches the dialog. Others catch up in onResume or on a progress
        // broadcast.
        if (isRunning() && progressDialog != null) {
            if (LoadingInteractor.get().isProgressShowing()) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The interface to implement by all activities that rely on responding to receiving a result from forked
     * activities.
     */
    public interface OnActivityResultListener {

        /**
         * Invoked when result is received from newly opened activity.
         *
         * @param requestCode the request code to identify the request to handle the response for
         * @param resultCode  the result code returned indicating failure or success
         * @param data        the data returned from the other activity
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
