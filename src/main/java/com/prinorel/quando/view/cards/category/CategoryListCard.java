/*
 * Turns the category card into an expandable entry. Tapping the image toggles a white list of
 * TypeItemView rows, one row per BusinessType of the bound category, and reports the change
 * through CategoryListCardListener. Opening switches the gradient band to params that raise it by
 * TypeItemView.HEIGHT and shows the list. Closing restores the base params and hides the list. The
 * click handler passes the listener whatever category bind last stored.
 */
package com.prinorel.quando.view.cards.category;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;

public class CategoryListCard extends CategoryCard {
    /* * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * FIELDS
     * * * * * * * * * * * *  *  *  *  *  *  *  *  */

    private final CategoryListCardListener listener;
    /**
     * Starts closed, which matches the list being created GONE and the band using
     * gradientNormalParams.
     */
    private boolean open = false;
    private LinearLayout types;
    private final RelativeLayout.LayoutParams gradientOpenParams;

    /* * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * CONSTRUCTORS
     * * * * * * * * * * * *  *  *  *  *  *  *  *  */

    public CategoryListCard(Context context, final CategoryListCardListener listener) {
        super(context);
        this.listener = listener;

        // The base card's title and action are hidden, so the image tap is the only control.
        setShowAction(false);
        setShowTitle(false);
        setInnerAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped first, so the listener hears the new state: onOpenCategory
                // after opening, onCloseCategory after closing.
                toggleOpen();
                if (open)
                    listener.onOpenCategory(category);
                else
                    listener.onCloseCategory();
            }
        });
        gradientOpenParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        gradientOpenParams.addRule(RelativeLayout.ALIGN_BOTTOM, image.getId());
        // When open, this margin lifts the band one row height above its position under
        // gradientNormalParams.
        gradientOpenParams.bottomMargin = TypeItemView.HEIGHT;

        createTypes();
    }

    @Override
    public void bind(BusinessCategory category) {
        super.bind(category);
        // Clearing first stops a rebind from stacking rows; an empty type list leaves the list
        // empty.
        types.removeAllViews();
        for (BusinessType type : category.getTypes())
            types.addView(new TypeItemView(getContext(), listener, type));
    }

    public BusinessCategory getCategory() {
        return category;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        // Toggles only on a real change and, unlike a tap, never notifies the listener.
        if (this.open != open)
            toggleOpen();
    }

    /* * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * PRIVATE METHODS
     * * * * * * * * * * * *  *  *  *  *  *  *  */

    /**
     * Creates the sub-category types
     */
    private void createTypes() {
        // Id
        gradientLayout.setId(CompatUtils.generateViewId());

        // Types
        types = new LinearLayout(getContext());
        types.setLayoutTransition(UIUtils.getLayoutTransitions());
        types.setOrientation(LinearLayout.VERTICAL);
        types.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Relies on the id set at the start of this method; without it BELOW would have no anchor.
        params.addRule(RelativeLayout.BELOW, gradientLayout.getId());
        // The negative margin places the list's top HEIGHT above the band's bottom edge, so the
        // two overlap by one row height.
        params.topMargin = -TypeItemView.HEIGHT;
        types.setVisibility(View.GONE);
        addInnerView(types, params);
    }

    /**
     * Toggles if the sub-category is open or close
     */
    private void toggleOpen() {
        open = !open;
        // Reuses the two params objects built in advance instead of creating new ones on each
        // toggle.
        gradientLayout.setLayoutParams(open ? gradientOpenParams : gradientNormalParams);
        types.setVisibility(!open ? View.GONE : View.VISIBLE);
    }

    /* * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * SUB-CLASSES
     * * * * * * * * * * * *  *  *  *  *  *  *  */

    public interface CategoryListCardListener extends TypeItemView.TypeItemListener {
        /**
         * Extends TypeItemListener so one object handles open, close and type-row taps; bind hands
         * it to every row.
         */
        void onOpenCategory(BusinessCategory category);

        void onCloseCategory();
    }
}
