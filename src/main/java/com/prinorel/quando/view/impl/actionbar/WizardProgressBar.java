/*
 * Draws a thin wizard progress strip in which seven separators split the width into eight equal
 * sections and a rounded bar covers the finished sections from the layout's start edge. All
 * geometry is computed in onSizeChanged and reused when drawing.
 */
package com.prinorel.quando.view.impl.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.view.base.RTLUtils;

public class WizardProgressBar extends View {
  // number of wizard sections
  private static final int MAX = 8;

  private final Paint separatorPaint;
  private final Paint progressPaint;
  private int sectionWidth;
  private RectF progressRect;
  private float progressWidth;
  private float radius;
  private final int progress;

  public WizardProgressBar(Context context, int progress) {
    super(context);
    this.progress = progress;
    setBackgroundColor(AppColors.grey1);

    separatorPaint = new Paint();
    separatorPaint.setStrokeWidth(1);
    separatorPaint.setColor(AppColors.grey4);

    progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    progressPaint.setColor(AppColors.cyan);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Separators are drawn first so the bar covers those inside the finished sections.
    drawSeparators(canvas);
    drawProgress(canvas);
  }

  @Override
  protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
    super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    radius = newHeight / 2;
    sectionWidth = newWidth / MAX;
    // Example: width 800, height 8 and progress 3 give radius 4, sectionWidth 100 and
    // progressWidth 304. Left-to-right, the rect then spans -4 to 304, so its rounded end is
    // centred on the third separator at 300; right-to-left it spans 496 to 804. Progress 0 leaves
    // only a half cap at the start edge.
    progressWidth = sectionWidth * progress + radius;
    // the bar grows from the start edge; its far end is pushed past the edge by the radius
    float progressEdge = RTLUtils.isRTL() ? newWidth - progressWidth : progressWidth;
    float outerEdge = RTLUtils.isRTL() ? newWidth + radius : -radius;
    float left = RTLUtils.isRTL() ? progressEdge : outerEdge;
    float right = RTLUtils.isRTL() ? outerEdge : progressEdge;

    progressRect = new RectF(left, 0, right, newHeight);
  }

  private void drawProgress(Canvas canvas) {
    canvas.drawRoundRect(progressRect, radius, radius, progressPaint);
  }

  private void drawSeparators(Canvas canvas) {
    int x = sectionWidth;
    for (int i = 0; i < MAX - 1; i++) {
      canvas.drawLine(x, 0, x, getHeight(), separatorPaint);
      x += sectionWidth;
    }
  }
}
