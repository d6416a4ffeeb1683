/*
 * Facebook session contract: it checks the connection and permissions, reads the access token, or
 * connects with an OnComplete callback that receives a String.
 */
package com.prinorel.quando.config.controllers;

import com.prinorel.quando.async.OnComplete;

import java.util.List;

public interface FacebookController {

    boolean isConnected();

    void connect(OnComplete<String> onComplete);

    String getAccessToken();

    boolean hasPermissions(List<String> permissions);
}
