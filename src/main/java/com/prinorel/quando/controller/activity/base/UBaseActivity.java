/*
 * Marks the process as user side on every resume that passes the base checks.
 */
package com.prinorel.quando.controller.activity.base;

public abstract class UBaseActivity extends BaseActivity {
    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        isUserSide.set(true);
    }
}
