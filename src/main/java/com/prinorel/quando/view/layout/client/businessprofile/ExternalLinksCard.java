/*
 * A client-side card that lists a business's Facebook page and website links. bind builds the set
 * of links from the URLs that are not blank and passes it to the inherited bind, which creates one
 * row per link through getView. It hides the card when no link is present. Tapping the Facebook
 * row calls clickFb, and any other row calls clickWeb.
 */
package com.prinorel.quando.view.layout.client.businessprofile;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.view.base.DrawableTextIconLayout;
import com.prinorel.quando.view.cards.LinearLayoutCard;

import java.util.EnumSet;

import org.apache.commons.lang3.StringUtils;

class ExternalLinksCard extends LinearLayoutCard<ExternalLinksCard.Link> {
    public ExternalLinksCard(UActivityBusinessProfile activity) {
        super(activity);
        setShowAction(false);
        setTitleTextKey("CBIZPROFILE_LINKS_CARD_TITLE");
        setOnClickItem(result -> {
            if (result == Link.Facebook) {
                activity.clickFb();
            } else {
                activity.clickWeb();
            }
        });
    }

    @Override
    protected boolean isBusinessSide() {
        return false;
    }

    public void bind(Business business) {
        // EnumSet keeps declaration order, so Facebook is listed above Web when both exist. A URL
        // that is null, empty or only whitespace counts as absent.
        EnumSet<Link> links = EnumSet.noneOf(Link.class);
        if (!StringUtils.isBlank(business.getFacebookUrl())) {
            links.add(Link.Facebook);
        }
        if (!StringUtils.isBlank(business.getWebsiteUrl())) {
            links.add(Link.Web);
        }
        bind(links);
        setVisibility(links.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getView(Link object) {
        // Icon and label are picked by the same Facebook check, so any value other than Facebook
        // gets the web icon and web text.
        DrawableTextIconLayout v = new DrawableTextIconLayout(getContext(), object == Link.Facebook ? R.drawable.ic_link_fb : R.drawable.ic_link_web);
        v.setText(App.string(object == Link.Facebook ? "CBIZPROFILE_LINKS_CARD_FB" : "CBIZPROFILE_LINKS_CARD_WEB"));
        return v;
    }

    public enum Link {
        Facebook, Web
    }

}
