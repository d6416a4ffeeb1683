/*
 * State-list drawable that keeps its default, checked and optional disabled drawables so callers
 * can read them back. The factories use a private constructor that only stores the drawables, then
 * register the states themselves. The public constructor also adds a disabled state ahead of the
 * others.
 */
package com.prinorel.quando.view.drawable.checked;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SimpleStateDrawable extends StateListDrawable {

    public static SimpleStateDrawable createSimpleStateDrawable(Drawable bg, Drawable checked){
        final SimpleStateDrawable d = new SimpleStateDrawable(bg, checked);
        // Checked, pressed and activated all show the same drawable. With a null bg there is no
        // default entry, so nothing is drawn when none of these states holds.
        d.addState(States.CHECKED, checked);
        d.addState(States.PRESSED, checked);
        d.addState(States.ACTIVATED, checked);

        if (bg != null){
            d.addState(States.DEFAULT, bg);
        }
        return d;
    }

    /**
     * Only the checked state switches the drawable here; pressing alone leaves bg showing.
     */
    public static SimpleStateDrawable createSimpleStateDrawableNoPress(Drawable bg, Drawable checked){
        final SimpleStateDrawable d = new SimpleStateDrawable(bg, checked);
        d.addState(States.CHECKED, checked);

        if (bg != null){
            d.addState(States.DEFAULT, bg);
        }
        return d;
    }

    private final Drawable bg;
    private final Drawable checked;
    /**
     * Not final because the private constructor leaves it unset, so getDisabledState returns null
     * for drawables built by the factories.
     */
    private Drawable disabled;

    private SimpleStateDrawable(Drawable bg, Drawable checked) {
        this.bg = bg;
        this.checked = checked;
    }

    public SimpleStateDrawable(Drawable bg, Drawable checked, Drawable disabled){
        this.bg = bg;
        this.checked = checked;
        this.disabled = disabled;

        addState(States.DISABLED, disabled);
        addState(States.CHECKED, checked);
        addState(States.PRESSED, checked);
        addState(States.ACTIVATED, checked);

        if (bg != null){
            addState(States.DEFAULT, bg);
        }
    }

    public Drawable getCheckedState(){
        return checked;
    }

    public Drawable getDefaultState(){
        return bg;
    }

    public Drawable getDisabledState() {
        return disabled;
    }
}
