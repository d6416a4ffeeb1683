/*
 * Builds one list screen for a business's logo and cover pictures by putting header views and a
 * cover-picture adapter into a single MergeAdapter, in this order: cover title, cover pictures,
 * gap, logo title, logo frame, advice text. createAdapter builds each piece once and keeps it in a
 * field. bind relies on those fields: bindLogo and bindPics switch pieces active or inactive and
 * fill them from the Business. Taps on the two title rows, and the remove action on the logo, are
 * handed to the owning activity.
 */
package com.prinorel.quando.view.layout.business.profile;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardPictures;
import com.prinorel.quando.controller.adapter.base.MergeAdapter;
import com.prinorel.quando.controller.adapter.base.SuperArrayIdAdapter;
import com.prinorel.quando.model.Id;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.PicView;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.TextIconLinearLayout;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.image.SuperImageView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BActWizardPicturesView extends WizardListView {

    /**
     * Receives the taps on the title rows and the logo removal request.
     */
    private final BActivityWizardPictures activity;
    private MergeAdapter adapter;
    private SuperArrayIdAdapter<UrlId> picAdapter;
    private TextIconLinearLayout picTitle;
    private FrameLayout logoPlus;
    private FrameLayout logoFrame;
    private TextIconLinearLayout logoTitle;
    private Space gap;
    private LinearLayout picsLayout;
    /**
     * Null until the first bindPics; the picture adapter's populate reads it to find the cover, so
     * pictures should reach picAdapter only through bindPics.
     */
    private Business business;

    public BActWizardPicturesView(BActivityWizardPictures activity) {
        super(activity);
        this.activity = activity;

        // Unlike the services screen, the action is visible from construction on and is never tied
        // to a save check here.
        action.setVisibility(View.VISIBLE);
    }

    public void bind(Business business){
        // Starts the list transition before any piece is switched or refilled, so the changes
        // below happen inside it.
        CompatUtils.beginDelayedListTransition(list);

        bindLogo(business);
        bindPics(business);
    }

    /**
     * Left empty: adding goes through the tap listeners on the two title rows instead.
     */
    @Override
    protected void clickPlus() {

    }

    @Override
    protected CharSequence getEmptyText() {
        return "";
    }

    @Override
    protected ListAdapter createAdapter() {
        // Stable ids depend on each merged piece giving consistent ids; picture rows get theirs
        // from UrlId.
        adapter = new MergeAdapter(){
            @Override
            public boolean hasStableIds() {
                return true;
            }
        };

        // The order of these calls fixes the order of rows in the merged list.
        createPicTitle();

        createPicAdapter();
        createGap();
        createLogoTitle();
        createLogo();
        createText();

        return adapter;
    }

    @Override
    protected boolean hasPlus() {
        return false;
    }

    /**
     * Adds a 16dp add icon at the end of a title row with a 12dp end margin, and returns its frame
     * so the caller can hide it later; only the logo row keeps that reference.
     */
    private FrameLayout addPlusIcon(TextIconLinearLayout tv) {
        FrameLayout view = new FrameLayout(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Density.cdp(16), Density.cdp(16));
        RTLUtils.endMargin(params, Density.cdp(12));
        tv.addViewToEnd(view, params);

        SuperImageView imageView = new SuperImageView(getContext());
        CompatUtils.setBackground(imageView, R.drawable.ic_blue_add);
        // -1 is MATCH_PARENT in both directions, so the icon fills the 16dp frame.
        view.addView(imageView, -1, -1);

        return view;
    }

    private void bindLogo(Business business) {
        // StringUtils.isEmpty treats null and "" alike, so either one counts as no logo; the frame
        // is active, and the plus hidden, only when a logo URL exists.
        adapter.setActive(logoFrame, ! StringUtils.isEmpty(business.getLogoUrl()));
        if ( StringUtils.isEmpty(business.getLogoUrl()) ) {
            logoTitle.setIcon(R.drawable.ic_grey_circle_camera);
            logoPlus.setVisibility(View.VISIBLE);
        }
        else {
            logoTitle.setIcon(R.drawable.ic_blue_circle_camera);
            logoPlus.setVisibility(View.GONE);
            // Clearing first keeps repeated binds from stacking several PicViews in the frame.
            logoFrame.removeAllViews();
            // The 100dp by 100dp PicView ignores the url its callback gets and just asks the
            // activity to remove the logo.
            logoFrame.addView(new PicView(getContext(), url -> {
                activity.removeLogo();
            }, business.getLogoUrl(), Density.cdp(100), Density.cdp(100)));
        }
    }

    private void bindPics(Business business) {
        this.business = business;

        adapter.setActive(picsLayout, !business.getCoverImageUrls().isEmpty());
        // The 8dp gap follows the pictures, so it shows only when at least one cover picture
        // exists.
        adapter.setActive(gap, !business.getCoverImageUrls().isEmpty());
        if (business.getCoverImageUrls().isEmpty()){
            picTitle.setIcon(R.drawable.ic_grey_circle_camera);
            // An empty list is still passed so pictures from an earlier bind are cleared.
            picAdapter.setData(new SafeList<UrlId>());
        }
        else {
            picTitle.setIcon(R.drawable.ic_blue_circle_camera);
            // Each url is wrapped in a UrlId so the adapter gets an id derived from the url.
            List<UrlId> urlIds = new SafeList<>();
            for (String url: business.getCoverImageUrls()) {
                urlIds.add(new UrlId(url));
            }
            picAdapter.setData(urlIds);
        }
    }

    private void createGap() {
        gap = new Space(getContext());
        // An empty spacer whose only role is its 8dp minimum height.
        gap.setMinimumHeight(Density.cdp(8));
        adapter.addView(gap);
    }

    private void createLogo() {
        logoFrame = new FrameLayout(getContext());
        CompatUtils.setBackground(logoFrame, new LineBackgroundDrawable());
        // 8dp of padding above and below the logo.
        logoFrame.setPadding(0, Density.cdp(8), 0, Density.cdp(8));
        logoFrame.setLayoutTransition(getLayoutTransition());
        adapter.addView(logoFrame);
    }

    private void createLogoTitle() {
        logoTitle = new TextIconLinearLayout(getContext(), "BPROFILE_PICS_LOGO", R.drawable.ic_grey_circle_camera);
        logoPlus = addPlusIcon(logoTitle);

        logoTitle.setOnClickListener(v -> {
            activity.clickPlusLogo();
        });
        adapter.addView(logoTitle);
    }

    private void createPicAdapter() {
        picAdapter = new SuperArrayIdAdapter<UrlId>(getContext()) {
            @Override
            protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
                return new CoverPicView(getContext(), activity);
            }

            // Marks a row as the cover when its url equals the business's first cover url or
            // default; for urls [a, b] with a first, only row a is marked.
            @Override
            protected void populate(int pos, View convertView) {
                ((CoverPicView) convertView).setUrl(getItem(pos).url);
                ((CoverPicView) convertView).setCover(StringUtils.equals(getItem(pos).url,
                        business.getFirstCoverImageUrlOrDefault()));
            }
        };
        // Added after the cover title and before the gap, which places the pictures right under
        // their title.
        adapter.addAdapter(picAdapter);
    }

    private void createPicTitle() {
        picTitle = new TextIconLinearLayout(getContext(), "BPROFILE_PICS_PICTURES",
                R.drawable.ic_grey_circle_camera);
        addPlusIcon(picTitle);
        picTitle.setOnClickListener(v -> {
            activity.clickPlusPic();
        });
        adapter.addView(picTitle);
    }

    private void createText() {
        SuperTextView tv = new SuperTextView(getContext());
        // Advice text is centred, padded 20dp at the sides, and limited to five lines.
        tv.setMaxLines(5);
        tv.setPadding(Density.cdp(20), Density.cdp(4), Density.cdp(20), Density.cdp(4));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey4, R.raw.regular);
        tv.setText(App.string("BPROFILE_PICS_ADVICE"));

        adapter.addView(tv);
    }

    /**
     * The id is String.hashCode of the url, so the same url listed twice yields two rows with one
     * id.
     */
    private class UrlId implements Id {

        final String url;

        public UrlId(String url) {
            this.url = url;
        }

        @Override
        public long getId() {
            return url.hashCode();
        }
    }
}
