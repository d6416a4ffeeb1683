/*
 * Dialog wrapping a web view that loads a given address each time it is shown, stretched to fill
 * the screen. The web view client is handed the dialog itself.
 */
package com.prinorel.quando.controller.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

import com.prinorel.quando.view.layout.dialog.TosDialogView;
import com.prinorel.quando.view.layout.dialog.WebViewDialogClient;

public class TosDialog {

    private final AlertDialog dialog;
    private final TosDialogView content;

    public TosDialog(Context context) {
        this.content = new TosDialogView(context);

        this.dialog = new AlertDialog.Builder(context)
            .setView(content)
            .setPositiveButton(android.R.string.ok, null).create();

        content.getWebView().setWebViewClient(new WebViewDialogClient(dialog));
    }

    public void show(String url) {
        this.dialog.show();

        // After show, the window attributes are widened to match the parent in both width and
        // height.
        WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.dialog.getWindow().setAttributes (lp);

        // Loading on every show means a reused dialog displays whichever address was passed last.
        this.content.getWebView().loadUrl(url);
    }
}
