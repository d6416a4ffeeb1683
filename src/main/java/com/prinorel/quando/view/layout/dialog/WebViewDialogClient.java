/*
 * Shows a progress dialog while a WebView loads and dismisses it when loading ends. A page start
 * that arrives before the previous load finished counts as a redirect, so the spinner stays up.
 * Cancelling the progress dialog also dismisses the owning AlertDialog.
 */
package com.prinorel.quando.view.layout.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinorel.quando.App;

public class WebViewDialogClient extends WebViewClient {
    private ProgressDialog progressDialog;
    private final AlertDialog dialog;
    /**
     * True between loads; onPageStarted clears it, so a second start before any finish marks a
     * redirect.
     */
    private boolean loadingFinished = true;
    private boolean redirect = false;

    public WebViewDialogClient(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!redirect) {
            loadingFinished = true;
        }

        // With starts A then B, B sets redirect. The next finish only clears redirect, and the
        // following finish dismisses the progress dialog.
        if (loadingFinished && !redirect) {
            onLoadingFinished();
        } else {
            redirect = false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (loadingFinished) {
            onLoadingStarted();
        } else {
            redirect = true;
        }

        loadingFinished = false;
    }

    private void onLoadingFinished() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void onLoadingStarted() {
        // Avoids stacking a second progress dialog while one is still showing.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(dialog.getContext(), App.string("GENERAL_LOADING"),
                    App.string("GENERAL_WAIT"), true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setOnCancelListener(d -> dialog.dismiss());
        }
    }
}
