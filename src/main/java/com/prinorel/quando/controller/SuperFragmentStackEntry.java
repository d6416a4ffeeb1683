/*
 * Wraps a single SuperFragment as one entry of the stack kept by SuperFragmentStackManager.
 */
package com.prinorel.quando.controller;

public class SuperFragmentStackEntry {

    private final SuperFragment fragment;

    public SuperFragmentStackEntry(SuperFragment fragment) {
        this.fragment = fragment;
    }

    public SuperFragment getFragment() {
        return fragment;
    }

}
