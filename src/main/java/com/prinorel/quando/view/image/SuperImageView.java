/*
 * Loads a URL with Picasso into a bitmap sized to the view, fading it in unless it came from the
 * memory cache. Loading waits until the view has a nonzero size. requestedUrl records the newest
 * request, so a later call overrides a pending one. imageUrl holds the URL already loading or
 * shown, so repeating it does nothing. Detaching cancels the request and forgets imageUrl.
 */
package com.prinorel.quando.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.prinorel.quando.App;
import com.prinorel.quando.utils.system.UIUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class SuperImageView extends RoundedImageView {
    private static final AccelerateInterpolator INTERPOLATOR = new AccelerateInterpolator();
    private static final int ANIM_DURATION = 300;

    /**
     * Empty after a clear and null after detaching, so a reattached view loads the same URL again.
     */
    private volatile String imageUrl;

    /**
     * This is the URL most recently passed in, including calls still waiting for layout.
     */
    private volatile String requestedUrl;

    public SuperImageView(Context context) {
        super(context);
    }

    public void setImageFile(File image) {
        setImageUrl(Uri.fromFile(image).toString());
    }

    @Override
    public void setImageResource(int resId) {
        // The URL is cleared first because clearing calls setBackgroundResource(0), which would
        // otherwise remove the resource set next.
        setImageUrl("");
        setBackgroundResource(resId);
    }

    public void setImageUrl(String imageUrl) {
        setImageUrl(imageUrl, ImageView.ScaleType.CENTER_CROP);
    }
    
    public void setImageUrl(final String imageUrl, final ImageView.ScaleType scaleType) {
        setVisibility(VISIBLE);
        this.requestedUrl = imageUrl;
        // A URL equal to the current one is already loading or shown, so nothing is redone.
        if (!StringUtils.equals(this.imageUrl, imageUrl)) {
            // isBlank covers null, empty and whitespace-only URLs. Storing "" lets the next blank
            // call return early.
            if (StringUtils.isBlank(imageUrl)) {
                cancelRequest();
                this.imageUrl = "";
                setBackgroundResource(0);
                setImageBitmap(null);
            } else if (isReady()) {
                cancelRequest();
                this.imageUrl = imageUrl;
                setBackgroundResource(0);
                setImageBitmap(null);
                loadImage(imageUrl, scaleType);
            } else {
                // Before layout the size is unknown, so the load waits for the first frame. If
                // another URL was requested meanwhile, this deferred call is dropped and only the
                // newest runs.
                UIUtils.runOnFirstFrame(this, () -> {
                    if (StringUtils.equals(requestedUrl, imageUrl)) {
                        setImageUrl(imageUrl, scaleType);
                    }
                });
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops a callback on a detached view. imageUrl is reset, so setting the same
        // URL after reattaching loads it again.
        cancelRequest();
        this.imageUrl = null;
        super.onDetachedFromWindow();
    }

    private void cancelRequest() {
        Picasso.with(App.instance).cancelRequest(target);
    }

    private boolean isReady() {
        return getWidth() > 0 && getHeight() > 0;
    }
    
    /**
     * The target is the content area, the view minus padding. For CENTER and CENTER_INSIDE each
     * side is scaled by side/max: 200x100 gives 200*200/200 = 200 by 100*100/200 = 50, and
     * centerInside fits the image in that box. Other scale types crop to the exact content size.
     */
    private void loadImage(String imageUrl, ImageView.ScaleType scaleType) {
        final int targetWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int targetHeight = getHeight() - getPaddingBottom() - getPaddingTop();

        switch (scaleType) {
            case CENTER:
            case CENTER_INSIDE:
                final int sizeMax = Math.max(targetWidth, targetHeight);
                final int targetWidthDown = targetWidth * targetWidth / sizeMax;
                final int targetHeightDown = targetHeight * targetHeight / sizeMax;
                Picasso.with(App.instance).load(imageUrl).resize(targetWidthDown, targetHeightDown).centerInside().into(target);
                break;
            default:
                Picasso.with(App.instance).load(imageUrl).resize(targetWidth, targetHeight).centerCrop().into(target);
                break;
        }
    }

    /**
     * Kept in a field so the same instance reaches both into() and cancelRequest().
     */
    private final Target target = new Target(){

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            setImageBitmap(null);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            setImageBitmap(bitmap);
            setVisibility(VISIBLE);

            // Cached bitmaps appear at once; other loads fade in over ANIM_DURATION milliseconds.
            if (from != Picasso.LoadedFrom.MEMORY) {
                // fade in animation
                final AlphaAnimation fadein = new AlphaAnimation(0, 1);
                fadein.setDuration(ANIM_DURATION);
                fadein.setInterpolator(INTERPOLATOR);
                startAnimation(fadein);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Stops a fade left from an earlier load before the new image arrives.
            clearAnimation();
        }
    };

}
