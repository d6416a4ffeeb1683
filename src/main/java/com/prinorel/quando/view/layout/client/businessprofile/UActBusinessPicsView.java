/*
 * Shows one list of image URLs in two modes stacked in a FrameLayout: a padded ListView of image
 * cards and a black full-screen ViewPager. bind gives the same URL list to both adapters, so list
 * positions and pager pages line up. The pager starts hidden. showPager jumps to an index and
 * swaps visibility, showList swaps back, and isShowingPager tells which mode is up from the
 * pager's visibility. Taps go to the activity: a list tap passes the position, a pager tap passes
 * the URL.
 */
package com.prinorel.quando.view.layout.client.businessprofile;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityBusinessPics;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.controller.adapter.base.SuperPagerAdapter;
import com.prinorel.quando.view.anim.TranslationYAdapterWrapper;
import com.prinorel.quando.view.cards.business.BusinessSingleImageCard;
import com.prinorel.quando.view.image.SuperImageView;

import java.util.List;

/**
 * Business pictures shown as a list, or one by one in a full-screen pager.
 */
public class UActBusinessPicsView extends FrameLayout {
    /**
     * Kept so the inner adapters' click listeners can call back into the activity.
     */
    private final UActivityBusinessPics activity;

    private ViewPager pager;
    private ImagePagerAdapter pagerAdapter;
    private ListView list;
    private ImageListAdapter listAdapter;

    public UActBusinessPicsView(final UActivityBusinessPics context) {
        super(context);

        this.activity = context;

        // The list is added before the pager, so the pager is drawn on top of it in the
        // FrameLayout.
        createList();
        createPager();
    }

    public void bind(List<String> urls) {
        listAdapter.setData(urls);
        pagerAdapter.setData(urls);
    }

    /**
     * The pager's visibility is the only record of the current mode; no separate flag is kept.
     */
    public boolean isShowingPager() {
        return pager.getVisibility() == View.VISIBLE;
    }

    public void showList() {
        pager.setVisibility(GONE);
        list.setVisibility(VISIBLE);
    }

    public void showPager(int index) {
        // Passing false skips the smooth scroll, so going from page 0 to index 5 lands there at
        // once instead of animating through pages 1 to 4.
        pager.setCurrentItem(index, false);
        pager.setVisibility(VISIBLE);
        list.setVisibility(GONE);
    }

    private void createList() {
        list = new ListView(this.getContext());
        list.setBackgroundColor(AppColors.grey8);
        list.setPadding(0, Density.cdp(8), 0, 0);

        listAdapter = new ImageListAdapter(getContext());
        // The ListView gets the adapter wrapped in a TranslationYAdapterWrapper, while bind still
        // sends data straight to listAdapter.
        list.setAdapter(new TranslationYAdapterWrapper(listAdapter, list));

        this.addView(list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void createPager() {
        pager = new ViewPager(this.getContext());
        pager.setBackgroundColor(Color.BLACK);
        // Hidden at start so the list is the first mode shown.
        pager.setVisibility(GONE);

        pagerAdapter = new ImagePagerAdapter(this.getContext());
        pager.setAdapter(pagerAdapter);

        this.addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    class ImageListAdapter extends SuperArrayAdapter<String> {

        public ImageListAdapter(Context context) {
            super(context);
        }

        @Override
        protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
            return new BusinessSingleImageCard(UActBusinessPicsView.this.getContext());
        }

        @Override
        protected void populate(final int pos, View convertView) {
            ((BusinessSingleImageCard) convertView).bind(this.getItem(pos));
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // pos is captured on each populate call, so a recycled card reports the
                    // position it shows now.
                    activity.onClickPic(pos);
                }

            });
        }

    }

    class ImagePagerAdapter extends SuperPagerAdapter<String> {

        public ImagePagerAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createView(LayoutInflater inflater, int position, ViewGroup parent) {
            return new ImagePage(UActBusinessPicsView.this.getContext());
        }

        /**
         * Each refresh loads the URL with CENTER scaling and sets the click listener again, so a
         * reused page reports the URL for its current position.
         */
        @Override
        protected void refreshView(final int pos, View v) {
            ((ImagePage) v).image.setImageUrl(this.getItem(pos), ImageView.ScaleType.CENTER);
            ((ImagePage) v).image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The URL is passed rather than the index, and it is read from the pager
                    // adapter's data when the tap happens.
                    activity.clickPagerImage(UActBusinessPicsView.ImagePagerAdapter.this.getItem(pos));
                }

            });
        }

    }

    /**
     * Holds one full-size SuperImageView; refreshView reaches the image field directly.
     */
    private class ImagePage extends FrameLayout {
        SuperImageView image;

        public ImagePage(Context context) {
            super(context);

            image = new SuperImageView(getContext());
            this.addView(image, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

    }

}
