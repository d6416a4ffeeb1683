/*
 * Base fragment that runs a one-time onFirstLayout hook after its view is measured, and reports
 * whether it is currently live. Subclasses must assign fragmentRoot before onViewCreated runs, for
 * example in onCreateView; otherwise the pre-draw listener is never registered and onFirstLayout
 * never fires. onDestroyView clears fragmentRoot, which also makes isRunning return false.
 */
package com.prinorel.quando.controller;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public abstract class SuperFragment extends Fragment implements View.OnClickListener {

    /* The root-most layout as viewgroup to allow animations */
    protected ViewGroup fragmentRoot;

    /**
     * A fresh fragment has no arguments, so every instance starts with an empty bundle that
     * callers and subclasses can fill without null checks.
     */
    public SuperFragment() {
        /* Ensure the fragment always has an arguments bundle */
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    public SuperActivity getSuperActivity() {
        return (SuperActivity) getActivity();
    }

    public boolean isRunning() {
        // Needs an attached activity that is a SuperActivity, because getSuperActivity casts
        // getActivity() directly.
        return (fragmentRoot != null) && isVisible() && getSuperActivity().isRunning();
    }

    @Override
    public void onClick(View viewSender) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the destroyed view hierarchy be collected and makes the
        // pre-draw guard below skip a dead view.
        fragmentRoot = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (fragmentRoot != null) {
            fragmentRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // The listener removes itself before calling onFirstLayout, so the hook runs
                    // once per created view; the checks skip a view destroyed before its first
                    // draw.
                    if ((fragmentRoot != null) && fragmentRoot.getViewTreeObserver().isAlive()) {
                        fragmentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                        onFirstLayout();
                    }

                    // Returning true lets the current draw pass go ahead.
                    return true;
                }
            });
        }
    }

    /* Callbacks */

    /**
     * Override method to perform layout changes if certain elements need to know their own size.
     */
    protected void onFirstLayout() {
    }

}
