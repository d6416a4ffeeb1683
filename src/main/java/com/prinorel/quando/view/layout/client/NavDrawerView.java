/*
 * Builds the client navigation drawer as a vertical stack: a search button, a user summary row,
 * and a scrolling list of menu entries on a grey background. The constructor lays out the fixed
 * parts in that order. bindUser then shows or hides the user row and rebuilds the entries from the
 * ClientDrawerItem values allowed for the current sign-in state. Taps on the search button and on
 * each entry go to the owning main-menu activity, which decides what to open.
 */
package com.prinorel.quando.view.layout.client;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.base.ClientDrawerItem;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenu;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.RoundedButton;

public class NavDrawerView extends LinearLayout {
    private static final int USER_IMAGE_SIZE = Density.cdp(38);
    private final UBaseActivityMainMenu baseMainMenu;
    private LinearLayout list;
    private RelativeLayout userDetails;
    private SuperTextView nameTxt;
    private SuperTextView numTxt;
    private SuperImageView userImage;

    public NavDrawerView(UBaseActivityMainMenu baseMenuActivity) {
        super(baseMenuActivity);
        this.baseMainMenu = baseMenuActivity;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        initTop();
        initList();
    }

    public void bindUser(User user) {
        // The argument only controls visibility; the name, number and image below are read from
        // the user manager's current user.
        userDetails.setVisibility(user == null ? View.GONE : View.VISIBLE);
        if (user != null) {
            nameTxt.setText(App.config.getUserManager().getUser().getFullName());
            numTxt.setText(App.config.getUserManager().getUser().getPhoneNumber());
            userImage.setImageUrl(App.config.getUserManager().getUser().getImageUrlOrDefault());
        }
        // The list is cleared first so repeated binds do not duplicate entries, and entries keep
        // the enum's declaration order.
        list.removeAllViews();
        ClientDrawerItem[] allItems = ClientDrawerItem.values();
        for (ClientDrawerItem item : allItems) {
            if (shouldShowItem(item)) {
                addItem(item);
            }
        }
    }

    public void createIcon(ClientDrawerItem item, LinearLayout sLine) {
        ImageView icon = new ImageView(getContext());
        // The icon is set as a background, so it is stretched to fill the 19 dp square.
        CompatUtils.setBackground(icon, CompatUtils.getDrawable(item.getIconResId()));
        LinearLayout.LayoutParams params = new LayoutParams(Density.cdp(19),
                Density.cdp(19));
        // The end margin spaces the icon from whatever follows it in the row.
        RTLUtils.endMargin(params, Density.cdp(13));
        sLine.addView(icon, params);
    }

    /**
     * Takes a text view made by the caller, styles it, and gives it weight 1 so it takes the row's
     * spare width, leaving the icon after it in child order.
     */
    public void createName(ClientDrawerItem item, LinearLayout sLine, SuperTextView nameTxt) {
        nameTxt.setText(App.string(item.getTitleKey()));
        nameTxt.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        nameTxt.setGravity(RTLUtils.start());
        sLine.addView(nameTxt, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Each entry is a 42 dp row with touch feedback, holding the title and then the icon. The
     * click lambda captures the item, so each row reports its own entry.
     */
    private void addItem(ClientDrawerItem item) {
        LinearLayout sLine = new HorizontalRTLLinearLayout(getContext());
        CompatUtils.setBackground(sLine, TouchFeedbackDrawable.create(AppColors.grey2));
        sLine.setGravity(Gravity.CENTER_VERTICAL | RTLUtils.start());
        sLine.setPadding(Density.cdp(10), Density.cdp(10),
                Density.cdp(10), Density.cdp(10));

        SuperTextView nameTxt = new SuperTextView(getContext());
        createName(item, sLine, nameTxt);
        createIcon(item, sLine);
        sLine.setOnClickListener(v -> baseMainMenu.onClickDrawerItem(item));
        list.addView(sLine, LayoutParams.MATCH_PARENT, Density.cdp(42));
        // Items flagged with a gap get a divider straight after their row, and NavDrawerDivider
        // fixes its own height.
        if (item.hasGapAfter()) {
            list.addView(new NavDrawerDivider(getContext()),
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    private void createUserDetails() {
        userDetails = new RelativeLayout(getContext());
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, USER_IMAGE_SIZE);
        // The row is inset 13 dp on both sides to match the search bar, and its height equals the
        // photo size.
        params.leftMargin = params.rightMargin = Density.cdp(13);
        params.bottomMargin = Density.cdp(21);
        addView(userDetails, params);

        createUserImage(userDetails);
        createUserNameNum(userDetails);

        // Setting a listener marks the row clickable, so taps on it are consumed here and do
        // nothing.
        userDetails.setOnClickListener(v ->
        {
        });
    }

    private void createUserImage(RelativeLayout userDetails) {
        userImage = new SuperImageView(getContext());
        userImage.setId(CompatUtils.generateViewId());
        userImage.setRoundBackground(true);
        userImage.setCornerRadius(USER_IMAGE_SIZE);
        userImage.setBorderColor(AppColors.cyan);
        userImage.setBorderWidth(2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                USER_IMAGE_SIZE, USER_IMAGE_SIZE);
        // The photo sits at the end edge, vertically centred. The name and number are placed
        // start-of it, so it must be added and given an id before createUserNameNum runs.
        params.addRule(RTLUtils.rlAlignParentEnd());
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        userDetails.addView(userImage, params);
    }

    private void createUserNameNum(RelativeLayout userDetails) {
        nameTxt = new SuperTextView(getContext());
        nameTxt.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        nameTxt.setId(CompatUtils.generateViewId());
        nameTxt.setGravity(RTLUtils.start());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The name runs from the start edge up to the photo and sits at the top of the row.
        params.addRule(RTLUtils.rlAlignParentStart());
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RTLUtils.rlStartOf(), userImage.getId());
        userDetails.addView(nameTxt, params);

        numTxt = new SuperTextView(getContext());
        numTxt.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        numTxt.setId(CompatUtils.generateViewId());
        numTxt.setGravity(RTLUtils.start());
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RTLUtils.rlAlignParentStart());
        // The number is held at the bottom of the row and below the name, with the same
        // start-to-photo span.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.BELOW, nameTxt.getId());
        params.addRule(RTLUtils.rlStartOf(), userImage.getId());
        userDetails.addView(numTxt, params);
    }

    private void initList() {
        ScrollView scroll = new ScrollView(getContext());
        // fillViewport stretches the list to the visible height when its entries are shorter than
        // the screen.
        scroll.setFillViewport(true);
        // Added after the top section, so it sits beneath the search bar and user row.
        addView(scroll, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(0, Density.cdp(12), 0, Density.cdp(12));
        scroll.setBackgroundColor(AppColors.grey2);
        scroll.addView(list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initTop() {
        // The checkered pattern covers the whole drawer but shows only behind the top section,
        // since the scroll area paints its own grey.
        CompatUtils.setBackground(this, new CheckeredPattern());

        RoundedButton searchBar = new RoundedButton(getContext());
        searchBar.setText(App.string("CSIDE_SEARCH"));
        searchBar.setIconRes(R.drawable.ic_small_search);
        searchBar.setOnClickListener(v -> baseMainMenu.onClickDrawerSearch());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Density.cdp(32));
        params.topMargin = Density.cdp(31);
        params.leftMargin = params.rightMargin = Density.cdp(13);
        params.bottomMargin = Density.cdp(26);
        addView(searchBar, params);

        createUserDetails();
    }

    /**
     * Signed in: every entry except Login, and Friends only while the Facebook controller reports
     * a connection. Signed out: Login stays and MyAppointments, MyProfile, MyFavorites, Comments
     * and Friends are hidden. For example, a signed-in user without a Facebook connection sees
     * neither Login nor Friends.
     */
    private boolean shouldShowItem(ClientDrawerItem item) {
        if (App.config.getUserManager().isSignedIn()) {
            return !item.equals(ClientDrawerItem.Login) && ((!item
                    .equals(ClientDrawerItem.Friends)) || App.config.getControllers()
                    .getFacebookController().isConnected());
        } else {
            return !item.equals(ClientDrawerItem.MyAppointments)
                    && !item.equals(ClientDrawerItem.MyProfile)
                    && !item.equals(ClientDrawerItem.MyFavorites)
                    && !item.equals(ClientDrawerItem.Comments)
                    && !item.equals(ClientDrawerItem.Friends);
        }
    }
}
