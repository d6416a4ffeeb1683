/*
 * Wraps Android calls whose form depends on the running SDK level, using the newer API where
 * Build.VERSION.SDK_INT allows it and an older equivalent otherwise. Each method is static and
 * stands alone. The only shared state is the AtomicInteger counter behind generateViewId on old
 * devices. Resources are read through App.instance, so the application object must exist before
 * getColor, getDrawable or the resource overload of setBackground runs.
 */
package com.prinorel.quando.utils.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.prinorel.quando.App;
import com.prinorel.quando.config.Density;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * NewApi is suppressed for the whole class because the newer calls below sit behind SDK checks.
 */
@SuppressLint("NewApi")
public final class CompatUtils
   {
    
    /**
     * From Lollipop on, adds Density.cdp(20) to the given value, so an input of 10 returns 10 plus
     * that amount; below Lollipop the value comes back unchanged.
     */
    public static int adjustTopMargin(final int cdp)
       {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return cdp;
        return cdp + Density.cdp(20);
        }
    
    /**
     * Animates the list's next layout change on KitKat and later; older devices apply the change
     * with no animation.
     */
    @SuppressLint("InlinedApi")
    public static void beginDelayedListTransition(final ListView list)
       {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            TransitionManager.beginDelayedTransition(list);
        }
    
    /**
     * Returns an ID for views created in code; from API 17 the platform generator supplies it.
     * Below that, a compare-and-set loop retries whenever another thread moved the counter between
     * get and set. IDs run from 1 to 0x00FFFFFF: a counter at 0x00FFFFFF returns that value and
     * stores 1 for the next call.
     */
    public static int generateViewId()
       {
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
           {
            for (;;)
               {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if(sNextGeneratedId.compareAndSet(result, newValue))
                    return result;
                }
            }
        else
            return View.generateViewId();
        }
    
    /**
     * Returns the size of the memory used for the bitmap's pixels.
     *
     * <p>Starting from {@link android.os.Build.VERSION_CODES#KITKAT} this
     * method will return the number of bytes of memory actually allocated
     * by the system to store the bitmap's pixels.</p>
     */
    public static int getBitmapByteCount(Bitmap bmp)
       {
        // Three tiers: before HONEYCOMB_MR1 the size is row bytes times height, so 100 rows of 400
        // bytes give 40000; before KITKAT it is getByteCount; from KITKAT it is
        // getAllocationByteCount.
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT ? android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1 ? bmp.getRowBytes() * bmp.getHeight() : bmp.getByteCount() : bmp.getAllocationByteCount();
        }
    
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static int getColor(final int resId)
       {
        // Before M, Resources.getColor is used without a theme; from M on, Context.getColor
        // resolves the color against the context's theme.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return App.instance.getResources().getColor(resId);
        else
            return App.instance.getColor(resId);
        }
    
    public static Drawable getDrawable(final int resId)
       {
        // Before Lollipop, Resources.getDrawable is used without a theme; from Lollipop on,
        // Context.getDrawable applies the context's theme.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return App.instance.getResources().getDrawable(resId);
        else
            return App.instance.getDrawable(resId);
        }
    
    /**
     * Three tiers: below Jelly Bean only the navigation bar can be hidden. Up to KitKat the layout
     * is also kept stable and full screen with both bars hidden. From KitKat on, IMMERSIVE_STICKY
     * lets a swipe show the bars briefly before they hide again.
     */
    public static void hideSystemUi(Activity act)
       {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            act.getWindow().getDecorView().setSystemUiVisibility
               (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_FULLSCREEN
               );
        else
            act.getWindow().getDecorView().setSystemUiVisibility
               (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_FULLSCREEN|
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
               );
        }
    
    /**
     * True only when every test holds: a non-null MAIN action with the LAUNCHER category,
     * delivered to an activity that is not the root of its task. The null checks come first, so
     * equals and hasCategory are never reached with a null intent or action.
     */
    public static boolean isTouchwizBug(Activity act, Intent intent)
       {
        return intent != null
               && intent.getAction() != null
               && intent.getAction().equals(Intent.ACTION_MAIN)
               && !act.isTaskRoot()
               && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
        }
    
    // Uses Path.op where available, otherwise falls back to Region objects
    @SuppressLint("NewApi")
    public static boolean pathOp(Rect bounds, Path target, Path arg, Region.Op op)
       {
        // Below KitKat every operation goes through the region fallback.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return pathOpRegion(bounds, target, arg, op);
        else
           {
            // Each Region.Op that has a Path.Op counterpart is mapped one to one; any other op,
            // such as REPLACE, leaves pOp null and uses regions even on newer devices.
            Path.Op pOp = null;
            switch(op)
               {
                case DIFFERENCE:
                    pOp = Path.Op.DIFFERENCE;
                    break;
                case INTERSECT:
                    pOp = Path.Op.INTERSECT;
                    break;
                case REVERSE_DIFFERENCE:
                    pOp = Path.Op.REVERSE_DIFFERENCE;
                    break;
                case UNION:
                    pOp = Path.Op.UNION;
                    break;
                case XOR:
                    pOp = Path.Op.XOR;
                    break;
                default:
                    break;
                }
            if(pOp != null)
                return target.op(arg, pOp);
            return pathOpRegion(bounds, target, arg, op);
            }
    	}
    
    @SuppressLint("NewApi")
    public static void postOnAnimation(View view, Runnable loadImageTask)
       {
        // Before Jelly Bean the task runs on the next message-loop pass rather than on the next
        // animation frame.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            view.post(loadImageTask);
        else
            view.postOnAnimation(loadImageTask);
        }
    
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener)
       {
        // Older name for the same removal; either way it needs the same listener instance that was
        // added.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        else
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static void setBackground(View v, Drawable d)
       {
        // Before Jelly Bean the older setBackgroundDrawable is used; from Jelly Bean on,
        // setBackground does the same job.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            v.setBackgroundDrawable(d);
        else
            v.setBackground(d);
        }

    /**
     * Loads the resource through this class's getDrawable, so the same SDK split applies before
     * the drawable overload sets it.
     */
    public static void setBackground(View v, @ColorRes int dRes)
       {
        setBackground(v, getDrawable(dRes));
        }
    
    // Not optimal as it doesn't actually use Path.op, but it is the only fallback available
    private static boolean pathOpRegion(Rect bounds, Path target, Path arg, Region.Op op)
       {
        // Both paths become regions clipped to bounds, so any part outside bounds is lost. The
        // combined region's outline is written back into target. The result is true only when the
        // op leaves a non-empty region and the boundary path comes out non-empty.
        Region r1 = new Region(bounds);
        // Passing r1 as its own clip keeps only the part of the path inside bounds.
        r1.setPath(target, r1);
        Region r2 = new Region(bounds);
        r2.setPath(arg, r2);
        boolean result = r1.op(r2, op);
        boolean boundaryPath = r1.getBoundaryPath(target);
        return result && boundaryPath;
        }
    
    private CompatUtils()
       {
        }
    
    /**
     * Starts at 1, and the rollover in generateViewId also returns to 1, so 0 is never handed out.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
   }
