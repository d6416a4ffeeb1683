/*
 * Logs the user in to Facebook from the current activity and passes the access token to the
 * caller's callback. connect switches to the main thread and builds a FacebookConnector. The
 * connector routes the activity's results into a Facebook CallbackManager and starts a login with
 * the read permissions. Its login callback either delivers the token, asks again for permissions
 * that are still missing, or gives up. The connection, token and permission checks all read the
 * SDK's current access token.
 */
package com.prinorel.quando.config.controllers;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.async.RunnableExecutable;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.interactor.FacebookInteractor;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.UIUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class AndroidFacebookController implements FacebookController {
    public AndroidFacebookController() {
    }

    @Override
    public void connect(final OnComplete<String> accessTokenCallback) {
        Config.get().getMainSync().runOnMainThread(() -> {
            SuperActivity activity = BaseActivity.getCurrentActivity();
            // With no current activity the request is dropped and the callback is never called.
            if (activity == null) return;
            new FacebookConnector(activity, accessTokenCallback).connect(FacebookInteractor.PERMISSIONS);
        });
    }

    class FacebookConnector implements SuperActivity.OnActivityResultListener {
        /**
         * The counter starts at 0, and getAndIncrement lets the values 0, 1 and 2 retry, so at
         * most three more logins follow the first one before the connector gives up.
         */
        private static final int RETRIES = 3;
        /**
         * The error path and the missing-permission path share this counter, so together they get
         * three retries.
         */
        private final AtomicInteger retryCount = new AtomicInteger(0);
        /**
         * Held weakly so that a pending login does not keep a finished activity alive; clearRef
         * empties it when the flow ends.
         */
        private final WeakReference<SuperActivity> activityRef;
        private final OnComplete<String> accessTokenCallback;
        private final CallbackManager facebookCallback;

        FacebookConnector(SuperActivity activity, OnComplete<String> accessTokenCallback) {
            this.activityRef = new WeakReference<>(activity);
            this.accessTokenCallback = accessTokenCallback;
            this.facebookCallback = CallbackManager.Factory.create();
            // Registering here routes the login activity's result to onActivityResult below.
            activity.setOnActivityResultListener(this);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The CallbackManager hands the result to the FacebookCallback registered with it,
            // which leads to onSuccess, onCancel or onError.
            facebookCallback.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * Registers the callback and starts a login, reusing the same CallbackManager. Retries
         * call this method again. If the activity is gone, for example after clearRef, the flow
         * ends through onError.
         */
        void connect(List<String> requestedPermissions) {
            final SuperActivity act = activityRef.get();
            if (act == null) {
                onError(new NullPointerException("activity is null"));
                return;
            }
            LoginManager.getInstance().registerCallback(facebookCallback, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // A login can succeed yet leave a token that fails isConnected, for example
                    // one without public_profile; that case is handled as an error.
                    if (!isConnected()) {
                        FacebookConnector.this.onError(new FacebookException("onSuccess->isConnected()==false"));
                        return;
                    }
                    if (hasPermissions(requestedPermissions)) {
                        completed();
                        return;
                    }
                    // Example: requesting [email, user_friends] with email granted and
                    // user_friends just denied gives an empty missing list, so the login completes
                    // although user_friends is still absent.
                    if (retryCount.getAndIncrement() < RETRIES) {
                        List<String> missingPermissions = getMissingPermissions(requestedPermissions, loginResult);
                        if (missingPermissions.isEmpty()) {
                            completed();
                        } else {
                            // The next round requests only the permissions still missing, and the
                            // new callback checks only those.
                            connect(missingPermissions);
                        }
                    } else {
                        FacebookConnector.this.onError(new FacebookException("onSuccess->missing permissions"));
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling only releases the activity; the caller's callback gets no result.
                    clearRef();
                }

                @Override
                public void onError(FacebookException exception) {
                    // Errors use the same counter and repeat the full permission request.
                    if (retryCount.getAndIncrement() < RETRIES) {
                        connect(requestedPermissions);
                    } else {
                        FacebookConnector.this.onError(exception);
                    }
                }
            });
            // Opens the Facebook login from the activity; the outcome arrives later through
            // onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(act, requestedPermissions);
        }

        /**
         * Detaches this connector from the activity and clears the weak reference, which ends the
         * flow; a later connect call then fails on the null activity.
         */
        private void clearRef() {
            SuperActivity act = activityRef.get();
            if (act != null) {
                act.removeOnActivityResultListener(this);
            }
            activityRef.clear();
        }

        private void completed() {
            clearRef();
            // The callback runs through App.dispatch instead of directly, and it reads the token
            // at the time it runs.
            App.dispatch(new RunnableExecutable(() -> accessTokenCallback.completed(getAccessToken())));
        }

        // Permissions not yet granted that the user did not just deny
        private List<String> getMissingPermissions(List<String> requestedPermissions, LoginResult loginResult) {
            List<String> newPermissions = new SafeList<>();
            for (String permission : requestedPermissions) {
                // Each permission is checked on its own against the current token; an empty
                // request list gives an empty result.
                if (!hasPermissions(SafeList.asList(new String[]{permission})) && !loginResult.getRecentlyDeniedPermissions().contains(permission)) {
                    newPermissions.add(permission);
                }
            }
            return newPermissions;
        }

        private void onError(Exception exception) {
            UIUtils.toastKey("CTOAST_FACEBOOK_BLOCKED");
            exception.printStackTrace();
            // Logging out drops the current token, so isConnected turns false; the caller's
            // callback is not called on this path.
            LoginManager.getInstance().logOut();
            clearRef();
        }
    }

    @Override
    public String getAccessToken() {
        // Returns an empty string instead of null when not connected.
        return isConnected() ? AccessToken.getCurrentAccessToken().getToken() : "";
    }

    @Override
    public boolean hasPermissions(List<String> permissions) {
        // An empty list gives true whenever the user is connected.
        return isConnected() && AccessToken.getCurrentAccessToken().getPermissions().containsAll(permissions);
    }

    @Override
    public boolean isConnected() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token counts only when it is present, unexpired, non-blank and includes
        // public_profile.
        return
                accessToken != null &&
                        !accessToken.isExpired() &&
                        StringUtils.isNotBlank(accessToken.getToken()) &&
                        accessToken.getPermissions().contains("public_profile");
    }
}
