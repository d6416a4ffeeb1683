/*
 * Adds a fixed-height action bar above the content of business main-menu activities.
 * setContentView asks the subclass for the bar and stacks it over the content in a FrameLayout
 * that draws a shadow under the bar. It then passes that wrapper to the drawer-building parent, so
 * the drawer overlays the bar as well.
 */
package com.prinorel.quando.controller.activity.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.view.base.ShadowPaint;

public abstract class BBaseActivityMainMenuActionBar extends BBaseActivityMainMenu {

	// region -
	// region ---------| CONFIG |---------

	public static final int DEFAULT_AB_HEIGHT = Density.cdp(56);
	protected static final int AB_SHADOW_HEIGHT = Density.cdp(5);

	// endregion config

	// region -------| MEMBERS |-------

	private View actionBar;
	protected FrameLayout wrapper;

	// endregion members

	// region ---------| ABSTRACT METHODS |---------

	protected abstract View setupActionBar();

	// endregion abstract methods

	// region --------| GETTERS |--------

	public View getActionBarView() {
		return this.actionBar;
	}

	// endregion getters

	// region ---------| CONTENT VIEW |---------

	@Override
	public void setContentView(final View view) {
		// setupActionBar runs on every setContentView call, and its result replaces the view
		// returned by getActionBarView.
		this.actionBar = this.setupActionBar();
		this.wrapper = new FrameLayout(this) {

			private Paint shadowPaint;

			@Override
			protected void dispatchDraw(final Canvas canvas) {
				super.dispatchDraw(canvas);
				// The paint is made once, on the first draw, using the bar's bottom at that
				// moment; later moves of the bar do not rebuild it.
				if(this.shadowPaint == null) this.shadowPaint = new ShadowPaint(Color.BLACK, BBaseActivityMainMenuActionBar.this.actionBar.getBottom());
				final int y = BBaseActivityMainMenuActionBar.this.actionBar.getBottom();
				// The shadow is drawn after the children, so it sits over the top edge of the
				// content.
				canvas.drawRect(0, y, canvas.getWidth(), y + AB_SHADOW_HEIGHT, this.shadowPaint);
			}
		};
		this.wrapper.addView(this.actionBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DEFAULT_AB_HEIGHT, Gravity.TOP));
		final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP);
		// A top margin equal to the bar height makes the content start just below the bar instead
		// of under it.
		lp.topMargin = DEFAULT_AB_HEIGHT;
		this.wrapper.addView(view, lp);
		super.setContentView(this.wrapper);
	}

	// endregion content view

	// endregion
}
