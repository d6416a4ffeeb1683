/*
 * Paints an opaque background in three passes: solid black, then a tiled bitmap, then a radial
 * gradient that darkens toward the edges. The bitmap shader is built once in the constructor, and
 * the gradient shader is rebuilt on every bounds change because its center and radius depend on
 * the size. gradientPaint has no shader until onBoundsChange has run.
 */
package com.prinorel.quando.view.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.utils.image.ColorFactory;

public class CheckeredPattern extends Drawable {

    private final Paint gradientPaint;
    private final Paint patternPaint;

    public CheckeredPattern() {
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Decodes the resource through the static App.instance, so that instance must exist before
        // this drawable is constructed.
        Bitmap bitmap = BitmapFactory.decodeResource(App.instance.getResources(), R.drawable.pattern);

        // REPEAT on both axes tiles the bitmap over the whole canvas, starting from the canvas
        // origin rather than from the bounds.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        patternPaint.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas) {
        // The black fill under everything is what makes the OPAQUE answer from getOpacity true,
        // since setAlpha and setColorFilter do not affect it.
        canvas.drawColor(Color.BLACK);
        canvas.drawPaint(patternPaint);
        canvas.drawPaint(gradientPaint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
        patternPaint.setAlpha(alpha);
        gradientPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        patternPaint.setColorFilter(cf);
        gradientPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        initGradient(bounds);
    }


    private void initGradient (Rect bounds) {

        final float centerX = bounds.exactCenterX();
        final float centerY = bounds.exactCenterY();

        final float width = bounds.width();
        final float height = bounds.height();

        // Dividing by 1.3 keeps the gradient reaching past the shorter edge; for 400 by 300
        // bounds, the radius is min(307.7, 230.8), which is 230.8.
        final float radius = Math.min(width / 1.3f, height / 1.3f);

        int[] colors = new int[2];
        colors[0] = ColorFactory.setAlpha(AppColors.grey2, 0.7f);
        colors[1] = ColorFactory.setAlpha(AppColors.grey1, 0.9f);

        // The outer color is reached at 95% of the radius, and CLAMP extends it beyond that to the
        // corners.
        float[] positions = {0, 0.95f};

        final RadialGradient shader = new RadialGradient(centerX, centerY, radius, colors, positions, Shader.TileMode.CLAMP);

        Matrix m = new Matrix();

        // Stretch the circular gradient into an ellipse filling the bounds
        if (width > height) {
            // For 400 by 300 bounds, the x scale is 1.333 about the center, giving a horizontal
            // radius of 307.7 against a vertical one of 230.8, each equal to its side divided by
            // 1.3.
            m.setScale(width / height, 1, centerX, centerY);
        } else {
            m.setScale(1, height / width, centerX, centerY);
        }

        shader.setLocalMatrix(m);

        gradientPaint.setShader(shader);
    }

}
