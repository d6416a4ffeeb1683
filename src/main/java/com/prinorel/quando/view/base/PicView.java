/*
 * White frame that shows one image in a cyan-bordered round frame, centred inside an inner frame.
 * The image is loaded from a url, and a delete badge can sit on its top start corner. Every
 * constructor funnels into init, which builds the views; the image size defaults to 200 by 200
 * density units. A tap on the badge reports the url field to the listener at click time, so after
 * setUrl the listener receives the new url.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.image.SuperImageView;

public class PicView extends FrameLayout {

    private SuperImageView image;

    protected FrameLayout inner;
    /**
     * Read when the delete badge is clicked rather than captured in the listener, so it always
     * reflects the last setUrl or init.
     */
    protected String url;

    public PicView(Context context, PicViewListener listener) {
        this(context, listener, null);
    }

    public PicView(Context context, PicViewListener listener, String url) {
        this(context, listener, url, true);
    }

    public PicView(Context context, PicViewListener listener, String url, boolean isDeleteable) {
        super(context);
        init(listener, url, Density.cdp(200), Density.cdp(200), isDeleteable);
    }

    public PicView(Context context, PicViewListener listener, String url, int width, int height) {
        super(context);
        init(listener, url, width, height, true);
    }

    public PicView(Context context, PicViewListener listener, String url, int width, int height, boolean isDeleteable) {
        super(context);
        init(listener, url, width, height, isDeleteable);
    }

    /**
     * Each call adds a fresh inner frame and image to this view, and every constructor already
     * calls it once.
     */
    public void init(final PicViewListener listener, String url, int width, int height, boolean isDeleteable) {
        this.url = url;

        setBackgroundColor(Color.WHITE);

        inner = new FrameLayout(getContext());
        LayoutParams params = new LayoutParams(-2, -2, Gravity.CENTER);
        // 10 units of space above and below the inner frame.
        params.topMargin = params.bottomMargin = Density.cdp(10);
        addView(inner, params);

        image = new SuperImageView(getContext());
        image.setRoundBackground(true);
        image.setCornerRadius(1);
        image.setBorderColor(AppColors.cyan);
        image.setBorderWidth(Density.cdp(2));

        // With a null url, no image is loaded until setUrl.
        if (url!=null)
            image.setImageUrl(url);
        LayoutParams imageParams = new LayoutParams(width, height, Gravity.CENTER);
        // With a badge, a 12-unit margin on every side places the image's corner at the centre of
        // the 24-unit badge; without one, the image fills the inner frame.
        int padding = isDeleteable ? Density.cdp(12) : 0;
        imageParams.rightMargin = imageParams.leftMargin = imageParams.bottomMargin = imageParams.topMargin = padding;
        inner.addView(image, imageParams);

        if (isDeleteable) {
            SuperImageView x = new SuperImageView(getContext());
            CompatUtils.setBackground(x, R.drawable.ic_grey_circle_x);
            // Added after the image, so it draws on top of it.
            inner.addView(x, new LayoutParams(Density.cdp(24), Density.cdp(24), Gravity.TOP | RTLUtils.start()));
            x.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.removeImage(PicView.this.url);
                }
            });
        }
    }

    public void setUrl(String url) {
        this.url = url;
        image.setImageUrl(url);
    }

    public interface PicViewListener {
        void removeImage(String url);
    }
}
