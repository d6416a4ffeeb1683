package com.prinorel.quando.controller;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.prinorel.quando.R;

/**
 * Dialog base that finds its root layout on the first draw and lets a listener take over the back
 * button.
 */
abstract public class SuperDialog extends Dialog {

    /* The root-most layout as viewgroup to allow animations */
    protected ViewGroup root;

    /* The android content view group */
    private ViewGroup rootAndroidContent;

    private OnBackPressedListener onBackPressedListener;

    public SuperDialog(Context context) {
        // Defaults to the FloatingSemiTransparent style.
        this(context, R.style.FloatingSemiTransparent);
    }

    public SuperDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onBackPressed() {
        // With a listener set, the default back behaviour is skipped entirely, so the listener
        // decides whether the dialog closes.
        if (onBackPressedListener != null) {
            onBackPressedListener.onBackPressed(this);
        } else {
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
                // Removed before onFirstLayout so the work runs once per content change.
                rootAndroidContent.getViewTreeObserver().removeOnPreDrawListener(this);

                // A preset root is kept. Otherwise it is the first child of android.R.id.content
                // if that child is a ViewGroup, else the content frame.
                if (root == null) {
                    if ((rootAndroidContent.getChildAt(0) != null)
                            && (rootAndroidContent.getChildAt(0) instanceof ViewGroup)) {
                        root = (ViewGroup) rootAndroidContent.getChildAt(0);
                    } else {
                        root = rootAndroidContent;
                    }
                }

                onFirstLayout();

                // Returning false cancels this draw so the frame is redrawn with onFirstLayout's
                // changes.
                return false;
            }
        });
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListener = listener;
    }

    /**
     * Override method to perform layout changes if certain elements need to know their own size.
     */
    protected void onFirstLayout() {
    }

    /**
     * The interface to implement by all dialogs that handle the back press themselves.
     */
    public interface OnBackPressedListener {

        /**
         * Invoked when back-pressed is pressed on dialog.
         *
         * @param dialog the dialog that received this event
         */
        void onBackPressed(Dialog dialog);
    }

}
