// Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt): signs in at once as
// the account whose user id the system property quando.facebook.account names, with the permissions
// asked for, and reports through the registered callback; with the property unset it reports a cancel.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Collections;

public class LoginManager {
    private static final String ACCOUNT_PROPERTY = "quando.facebook.account";

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String userId = System.getProperty(ACCOUNT_PROPERTY);
        if (userId == null || userId.trim().isEmpty()) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        AccessToken token = new AccessToken("token-" + userId.trim(), permissions);
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token, Collections.<String>emptySet()));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
