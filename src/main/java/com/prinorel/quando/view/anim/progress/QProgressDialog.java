/*
 * Shows a QProgressView in a dialog the user cannot dismiss. The view's animation is started in
 * onStart and stopped in onStop, so it runs only while the dialog is started.
 */
package com.prinorel.quando.view.anim.progress;

import android.app.Dialog;
import android.content.Context;

import com.prinorel.quando.R;

public class QProgressDialog extends Dialog{


    private final QProgressView view;

    public QProgressDialog (Context context)
    {
        super(context, R.style.FloatingSemiTransparent);
        setCancelable(false);
        view = new QProgressView(context);
        setContentView(view);
    }

    @Override
    protected void onStart ()
    {
        super.onStart();
        view.start();
    }

    @Override
    protected void onStop ()
    {
        super.onStop();
        view.stop();
    }
}
