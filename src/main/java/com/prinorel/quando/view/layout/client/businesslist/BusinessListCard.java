/*
 * Adds two tags pinned to the right of a business card in the results list: a price tag stacked
 * above a friends tag. bind lets the base card bind first, then asks the activity's results
 * presenter for the price strings, the discount flag and the friend text. The friends tag gets a
 * generated id when it is created, and the price tag is laid out above that id, so the constructor
 * must create the friends tag first. One shared drawable marks discounted prices.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.graphics.drawable.Drawable;
import android.text.style.AbsoluteSizeSpan;
import android.widget.RelativeLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityBusinessList;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.presenter.BusinessListResultsPresenter;
import com.prinorel.quando.utils.image.ColorFactory;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.business.BusinessCard;

import org.apache.commons.lang3.StringUtils;

class BusinessListCard extends BusinessCard {

    private final UActivityBusinessList activity;
    private SuperTextView friendsTag;
    private final Drawable icon;
    private SuperTextView priceTag;

    public BusinessListCard(UActivityBusinessList context) {
        super(context, context);
        activity=context;
        createFriendsTag();
        createPriceTag();
        icon= CompatUtils.getDrawable(R.drawable.ic_biz_card_happy);
        // setCompoundDrawables uses the drawable's own bounds, so they are fixed here at 12dp
        // square.
        icon.setBounds(0, 0,Density.cdp(12),Density.cdp(12));
    }

    @Override
    public void bind(Business business) {
        super.bind(business);
        BusinessListResultsPresenter resultsPresenter = activity.getResultsPresenter();

        // price[0] is the full tag text and price[1] is the part inside it drawn at the text75
        // size. An empty price[0] makes the tag INVISIBLE, which keeps its space in the layout.
        String[] price = resultsPresenter.getTagStrings(business);
        priceTag.setVisibility(StringUtils.isEmpty(price[0])?INVISIBLE:VISIBLE);
        boolean specialDeal = resultsPresenter.hasDiscount(business);
        // A discount turns the background magenta and adds the icon on the right; otherwise the
        // background is panelAlpha with no icon.
        priceTag.setBackgroundColor(specialDeal? AppColors.magenta: AppColors.panelAlpha);
        CharSequence span = UIUtils.setSpanAroundSubstring(price[0], price[1], new AbsoluteSizeSpan((int)(getContext().getResources().getDimension(R.dimen.text75))));
        priceTag.setText(span);
        priceTag.setCompoundDrawables(null,null,specialDeal?icon:null,null);

        // INVISIBLE rather than GONE keeps the friends tag's space, so the price tag placed above
        // it stays in the same spot.
        friendsTag.setVisibility(!StringUtils.isEmpty(resultsPresenter.getFriendText(business))?VISIBLE:INVISIBLE);
        friendsTag.setText(resultsPresenter.getFriendText(business));
    }

    private void createFriendsTag(){
        friendsTag=new SuperTextView(getContext());
        friendsTag.setTextSizeColorTypeface(R.dimen.text40, 0xffffffff, R.raw.regular);
        friendsTag.setPadding(Density.cdp(4), Density.cdp(2), Density.cdp(4), Density.cdp(2));
        friendsTag.setBackgroundColor(ColorFactory.setAlpha(AppColors.cyan, 0.8f));

        friendsTag.setId(CompatUtils.generateViewId());
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Anchors below the base card's panel, which must already have its id.
        lp.addRule(RelativeLayout.BELOW, panel.getId());
        lp.topMargin=Density.cdp(6);

        addInnerView(friendsTag, lp);
    }

    private void createPriceTag() {
        priceTag=new SuperTextView(getContext());
        priceTag.setTextSizeColorTypeface(R.dimen.text40, 0xffffffff, R.raw.regular);
        priceTag.setPadding(Density.cdp(4), Density.cdp(2), Density.cdp(4), Density.cdp(2));
        priceTag.setCompoundDrawablePadding(Density.cdp(4));
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ABOVE, friendsTag.getId());
        addInnerView(priceTag, lp);
    }
}
