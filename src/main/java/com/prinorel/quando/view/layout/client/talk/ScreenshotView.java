/*
 * Shows one screenshot as a white tile with a bordered 70×124dp image centered in it. A 24dp close
 * icon sits at the top-start corner of the image's frame, and tapping it passes the tile's own URL
 * to listener.removeImage. The tile keeps no state, so the owner removes it by rebinding its list.
 */
package com.prinorel.quando.view.layout.client.talk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.image.SuperImageView;

class ScreenshotView extends FrameLayout {

    public ScreenshotView(Context context, final UActTalkMainView.TalkToQuandoListener listener,
                          final String url) {
        super(context);

        setBackgroundColor(Color.WHITE);

        // The inner frame wraps the image and its 12dp margins, with 10dp above and below it in
        // the tile. The close icon is placed against this frame, not against the whole tile.
        FrameLayout inner = new FrameLayout(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.topMargin = params.bottomMargin = Density.cdp(10);
        addView(inner, params);

        SuperImageView img = new SuperImageView(getContext());
        img.setRoundBackground(true);
        img.setCornerRadius(1);
        img.setBorderColor(AppColors.cyan);
        img.setBorderWidth(Density.cdp(2));
        img.setImageUrl(url);
        LayoutParams imgParams = new LayoutParams(Density.cdp(70), Density.cdp(124), Gravity.CENTER);
        imgParams.rightMargin =
            imgParams.leftMargin =
                imgParams.bottomMargin =
                    imgParams.topMargin =
                        Density.cdp(12);
        inner.addView(img, imgParams);

        SuperImageView x = new SuperImageView(getContext());
        CompatUtils.setBackground(x, R.drawable.ic_grey_circle_x);
        // The icon sits at the frame's top-start corner, so its 24dp reaches 12dp past the image
        // margin and overlaps the image's corner.
        inner.addView(x, new LayoutParams(Density.cdp(24), Density.cdp(24), Gravity.TOP | RTLUtils.start()));
        x.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                listener.removeImage(url);
            }
        });
    }
}
