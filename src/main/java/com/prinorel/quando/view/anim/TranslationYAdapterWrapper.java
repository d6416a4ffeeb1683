/*
 * Wraps a list adapter through AnimationAdapter and gives each item view an animator that slides
 * it up into its resting place.
 */
package com.prinorel.quando.view.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class TranslationYAdapterWrapper extends AnimationAdapter{

    public TranslationYAdapterWrapper (ListAdapter wrapped, ListView listView)
    {
        super(wrapped, listView);
    }

    @Override
    public Animator getAnimator (ViewGroup parent, View view)
    {
        // The start offset is half the parent's measured height, taken by a right shift. A parent
        // 801 tall gives 400, and the animation ends at translation 0.
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, parent.getMeasuredHeight() >> 1, 0);
    }
}
