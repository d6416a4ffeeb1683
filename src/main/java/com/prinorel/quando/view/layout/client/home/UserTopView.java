/*
 * Builds the header of the client home screen. It is a frame with a checkered background that
 * holds a centered vertical column: user photo, welcome text, search button and a row of two
 * action buttons. A menu icon sits in the frame's top start corner, beside the column rather than
 * in it. The constructor creates every child once, in order, and keeps the photo, name and search
 * views in fields; bind later fills the photo and greeting from a User. Each click is passed on to
 * the owning UActivityHome, so the view keeps no state beyond these child references.
 */
package com.prinorel.quando.view.layout.client.home;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperButton;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.RoundedButton;

import org.apache.commons.lang3.StringUtils;

class UserTopView extends FrameLayout {
    private final UActivityHome homeActivity;
    private final LinearLayout inner;

    private SuperImageView userImage;
    private SuperTextView nameTxt;

    private RoundedButton search;

    /**
     * Serves as the photo's width, its height and its corner radius.
     */
    private static final int USER_IMAGE_SIZE = Density.cdp(74);
    /**
     * Computed once when the class loads and shared by the column's first spacer and the menu
     * icon. Because both use it, the icon's top edge lines up with the top of the photo.
     */
    private static int topMargin = CompatUtils.adjustTopMargin(Density.cdp(32));

    public UserTopView(UActivityHome homeActivity) {
        super(homeActivity);
        this.homeActivity = homeActivity;
        inner = new LinearLayout(getContext());
        inner.setOrientation(LinearLayout.VERTICAL);
        inner.setGravity(Gravity.CENTER_HORIZONTAL);

        CompatUtils.setBackground(this, new CheckeredPattern());
        // This spacer pushes the whole column down by topMargin before the photo is added.
        inner.addView(new Space(getContext()),
                LinearLayout.LayoutParams.MATCH_PARENT,
                topMargin);

        createUserImage();
        createSpace(12);
        createUserName();
        createSpace(12);
        createSearch();
        createSpace(12);
        createButtons();
        createSpace(12);
        // The menu icon goes straight into this frame, so it is attached before the column below
        // and the column is drawn after it.
        createMenuIcon();


        addView(inner);
    }

    /**
     * Must run after the constructor because it writes into views created there, and it can be
     * called again to show another user.
     */
    public void bind(User user) {
        //set user image and name
        userImage.setImageUrl(user.getImageUrlOrDefault());
        // A border colour of 0 is fully transparent, so a user with an empty image URL gets the
        // default picture without the cyan ring.
        userImage.setBorderColor(StringUtils.isEmpty(user.getImageUrl()) ? 0 : AppColors.cyan);
        // Looks up the greeting by key and puts the user's first name into it.
        nameTxt.setText(App.config.getDataHolder().getStrings().getReplace("CHOME_WELCOME_USER", user.getFirstName()));
    }

    /**
     * Gives the activity access to the search button after construction.
     */
    public RoundedButton getSearch() {
        return search;
    }

    //method to build a button and add it to the container
    private SuperButton addButton(LinearLayout container, String key){
        // Each button is 128 by 32 scaled units with white text and a cyan touch-feedback
        // background. It is returned so the caller can attach its own click handler.
        SuperButton btn = new SuperButton(getContext());
        btn.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        btn.setText(App.string(key));
        CompatUtils.setBackground(btn, TouchFeedbackDrawable.create(AppColors.cyan));
        btn.setGravity(Gravity.CENTER);
        container.addView(btn, Density.cdp(128), Density.cdp(32));
        return btn;
    }

    //the buttons
    private void createButtons() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);

        SuperButton emergencyBtn = addButton(container, "CHOME_BTN_EMER");
        emergencyBtn.setOnClickListener((v)-> homeActivity.onClickEmergency());
        // The gap is 2 raw pixels and is not scaled by Density, so the row wraps to cdp(128) + 2 +
        // cdp(128).
        container.addView(new Space(getContext()), 2, LinearLayout.LayoutParams.MATCH_PARENT);
        SuperButton favsBtn = addButton(container, "CHOME_BTN_MYREG");
        favsBtn.setOnClickListener((v)-> homeActivity.onClickFavorites());
        inner.addView(container, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void createMenuIcon() {
        SuperImageView menuIcon = new SuperImageView(getContext());
        LayoutParams p = new LayoutParams(Density.cdp(32), Density.cdp(32));
        // Gravity and margin use the start side from RTLUtils rather than a fixed left, with an
        // 8-unit start margin.
        p.gravity = RTLUtils.start() | Gravity.TOP;
        p.topMargin = topMargin;
        RTLUtils.startMargin(p, Density.cdp(8));

        CompatUtils.setBackground(menuIcon, R.drawable.ic_circle_menu);
        menuIcon.setOnClickListener((v)-> homeActivity.onClickMenu());
        addView(menuIcon, p);
    }

    private void createSearch() {
        search = new RoundedButton(getContext());
        search.setIconRes(R.drawable.ic_small_search);
        search.setText(App.string("CHOME_SEARCH_TEXT"));
        search.setOnClickListener((v) -> homeActivity.onClickSearch());
        // Fixed size of 260 by 32 scaled units, centered by the column's horizontal gravity.
        inner.addView(search, Density.cdp(260), Density.cdp(32));
    }

    /**
     * i is given in the same unscaled units as the other sizes, so createSpace(12) adds a spacer
     * of cdp(12) height.
     */
    private void createSpace(int i) {
        inner.addView(new Space(getContext()),
                LinearLayout.LayoutParams.MATCH_PARENT,
                Density.cdp(i));
    }

    private void createUserImage() {
        userImage = new SuperImageView(getContext());
        // The photo and the name text share one click handler, clickUserImageName.
        userImage.setOnClickListener((v)-> homeActivity.clickUserImageName());
        userImage.setRoundBackground(true);
        userImage.setCornerRadius(USER_IMAGE_SIZE);
        // Starts with a cyan border, and bind clears it for users without an image.
        userImage.setBorderColor(AppColors.cyan);
        userImage.setBorderWidth(Density.cdp(2));
        inner.addView(userImage,
                USER_IMAGE_SIZE,
                USER_IMAGE_SIZE);
    }

    private void createUserName() {
        nameTxt = new SuperTextView(getContext());
        nameTxt.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.regular);
        nameTxt.setOnClickListener((v)-> homeActivity.clickUserImageName());
        inner.addView(nameTxt, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
