/*
 * Builds one news card sentence for a NewsItem: the item type picks a string key, getReplace
 * receives the business and user names, and the direction mark from the same strings object is
 * prefixed.
 */
package com.prinorel.quando.presenter;

import com.prinorel.quando.Config;
import com.prinorel.quando.config.Strings;
import com.prinorel.quando.model.NewsItem;

public class NewsItemPresenter {
	public String present(NewsItem item)
	{
		String r;
		String dm = Config.get().getDataHolder().getStrings().getDirectionMark();
		Strings s = Config.get().getDataHolder().getStrings();
		switch (item.type)
		{
			// Argument order follows each key: business then user here, but user then business for
			// NewUserFavorite; types not listed fall into the joined message.
			case Comment: r = dm + s.getReplace("CHOME_CARDS_NEWS_COMMENT", item.businessName, item.userName); break;
			case Heart: r = dm + s.getReplace("CHOME_CARDS_NEWS_LIKE", item.businessName, item.userName); break;
			case BrokenHeart: r = dm + s.getReplace("CHOME_CARDS_NEWS_DISLIKE", item.businessName, item.userName); break;
			case NewFacebookUser: r = dm + s.getReplace("CHOME_CARDS_NEW_FACEBOOK", item.userName); break;
			case NewUserFavorite: r = dm + s.getReplace("CHOME_CARDS_NEW_FACEBOOK_FAV", item.userName, item.businessName); break;
			case HappyHour: r = dm + s.getReplace("CHOME_CARDS_NEWS_PROMOTION", item.businessName); break;
			default: r = dm + s.getReplace("CHOME_CARDS_NEWS_JOINED", item.businessName); break;
		}

		return r;
	}
}
