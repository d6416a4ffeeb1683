/*
 * Sends a throwable to the server as an error log request.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.request.infra.ErrorLog;

class ErrorLogInteractor extends Interactor {

    public void send(Throwable e) {
        request(new ErrorLog(e));
    }
}
