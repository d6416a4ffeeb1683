/*
 * A RelativeLayout holding a single WebView, created in the constructor at full width and content
 * height and centered; callers reach it through getWebView to load content.
 */
package com.prinorel.quando.view.layout.dialog;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class TosDialogView extends RelativeLayout
{

	private WebView webView;

	public TosDialogView(Context context)
	{
		super(context);

		setupViews();
	}

	public WebView getWebView()
	{
		return webView;
	}

	private void setupViews()
	{
		setupWebview();
	}

	private void setupWebview()
	{
		webView = new WebView(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which switches on this centering rule.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		addView(webView, params);

		webView.setVisibility(View.VISIBLE);
	}
}
