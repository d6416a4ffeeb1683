/*
 * Shows the search animation over a map of the device's surroundings. start() waits for the
 * container's first frame, then fetches a greyscale static map of the container's size through
 * Picasso. When the map arrives, a SearchAnimView built on that bitmap is added to the container.
 * The stopped flag gates both steps, and once the view exists, later start() calls reuse it.
 */
package com.prinorel.quando.view.anim.searchbusinesses;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.prinorel.quando.App;
import com.prinorel.quando.model.StraightRect;
import com.prinorel.quando.utils.GoogleStaticMapUrlBuilder;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.anim.AlphaOpenAnimator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class SearchBusinessesAnimation implements Target {

    private final Activity activity;
    private final ViewGroup container;

    private SearchAnimView contentView;
    /**
     * Starts as true so that the first start() gets past its guard.
     */
    private boolean stopped = true;

    public SearchBusinessesAnimation(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Drops a bitmap that arrives after stop(), so no view is added once stopped.
        if (stopped) {
            return;
        }
        contentView = new SearchAnimView(activity, bitmap);
        // The view is set INVISIBLE and passed to AlphaOpenAnimator before it joins the container.
        contentView.setVisibility(View.INVISIBLE);
        new AlphaOpenAnimator(contentView).animateOpen();
        container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    public void start() {
        // A running animation is left alone, and one stopped after its map arrived restarts
        // without loading the map again.
        if (!stopped) {
            return;
        }
        stopped = false;
        if (contentView != null) {
            contentView.start();
            return;
        }
        // Waiting for the first frame means the container has its laid-out width and height, which
        // set the size of the map image.
        UIUtils.runOnFirstFrame(container, () -> {
            String mapUrl = new GoogleStaticMapUrlBuilder()
                    .size(new StraightRect(container.getWidth(), container.getHeight()))
                    .centerZoom(App.config.getLocaleManager().getDeviceLocation(), 15)
                    .buildGreyscale();

            // The map is centred on the device location at zoom 15, and this object is the load
            // target, so the result comes back through onBitmapLoaded.
            Picasso.with(activity).load(mapUrl).priority(Picasso.Priority.HIGH).into(this);
        });
    }


    public void stop() {
        stopped = true;
        // Cancels a map load still in flight, so onBitmapLoaded is not called for that request.
        Picasso.with(activity).cancelRequest(this);
        if (contentView != null) {
            contentView.stop();
        }
    }
}
