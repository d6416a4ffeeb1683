/*
 * Shows a map bitmap filling a frame, with the pulsing rings and a person icon painted over its
 * centre, and starts the rings half a second after it is built. start() and stop() pass straight
 * to the CircleAnimDrawable, which invalidates this view on each animation frame.
 */
package com.prinorel.quando.view.anim.searchbusinesses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;

public class SearchAnimView extends FrameLayout {

    private static final int ICON_W = Density.cdp(47);
    private static final int ICON_H = Density.cdp(58);

    private final BitmapDrawable centerIcon;
    private final CircleAnimDrawable circle;


    public SearchAnimView(Context context, Bitmap mapBitmap) {
        super(context);

        createMap(mapBitmap);

        centerIcon = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_man_white_large));
        circle = new CircleAnimDrawable(this);

        postDelayed(this::start, 500);

    }

    public void start() {
        circle.start();
    }

    public void stop() {
        circle.stop();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the map lies under the rings, and the icon is drawn last so
        // it sits on top of them.
        super.dispatchDraw(canvas);
        circle.draw(canvas);
        centerIcon.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setCenterIcon(w, h);
    }

    private void createMap(Bitmap mapBitmap) {
        ImageView image = new ImageView(getContext());
        addView(image, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        image.setImageBitmap(mapBitmap);
    }

    private void setCenterIcon(int w, int h) {
        int centerX = w / 2;
        int centerY = h / 2;

        // The icon's bottom edge rests on the centre point, so it stands over the middle of the
        // rings. For example, in a 1000×800 view it spans x from 500-ICON_W/2 to 500+ICON_W/2 and
        // y from 400-ICON_H to 400.
        int cLeft = centerX - ICON_W / 2;
        int cRight = centerX + ICON_W / 2;
        int cTop = centerY - ICON_H;
        int cBottom = centerY;

        centerIcon.setBounds(cLeft, cTop, cRight, cBottom);
    }
}
