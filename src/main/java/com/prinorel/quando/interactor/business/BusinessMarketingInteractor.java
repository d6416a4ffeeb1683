/*
 * Looks up marketing cards held in the configured data holder, either by fixed name or by their
 * root flag, and sends a marketing message for a chosen card. Only cards of type User or All reach
 * sendInner. sendInner checks the message, then the title, then the target user, and returns the
 * first failure without sending anything. Any other card type returns OK and sends no request.
 */
package com.prinorel.quando.interactor.business;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.model.marketing.MarketingType;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.request.marketing.SendMarketingMessage;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class BusinessMarketingInteractor extends Interactor {

    private static final String BIRTHDAY = "Birthday";
    private static final String ANNIVERSARY = "Anniversary";
    private static final String SPREAD_THE_WORD = "SpreadTheWord";

    public MarketingCard getAnniversaryCard() {
        return findCard(ANNIVERSARY);
    }

    public MarketingCard getBirthdayCard() {
        return findCard(BIRTHDAY);
    }

    public List<MarketingCard> getRootMarketingCards() {
        // Keeps only the cards whose isRoot flag is set and collects them into a new SafeList.
        return CollectionUtils.select(config.getDataHolder().getMarketingCards(), mc -> mc.isRoot, new SafeList<>());
    }

    public MarketingCard getSpreadTheWordCard() {
        return findCard(SPREAD_THE_WORD);
    }

    public ReturnValues send(MarketingCard card, String msg, String title) {
        // With no user the id becomes 0, so a User-type card sent this way comes back as
        // InvalidUser.
        return send(card, msg, title, null);
    }

    public ReturnValues send(MarketingCard card, String msg, String title, User user) {
        switch (card.type) {
            case User:
            case All: {
                // A null user maps to id 0. sendInner rejects that id only for User-type cards, so
                // All-type cards can go out without a user.
                long userId = user == null ? 0 : user.getId();
                return sendInner(card, msg, title, userId);
            }
            // Any other card type reports OK even though no request is made.
            default: {
                return ReturnValues.OK;
            }
        }
    }

    private MarketingCard findCard(String value) {
        // Returns the first card whose name equals the value exactly, or null when no card
        // matches.
        return CollectionUtils.find(config.getDataHolder().getMarketingCards(), mc -> value.equals(mc.name));
    }

    private ReturnValues sendInner(MarketingCard card, String msg, String title, long userId) {
        SendMarketingMessage request;
        // The message must be non-blank and at most 300 characters, so 301 characters gives
        // InvalidMessage. The message is checked before the title, so when both are bad only the
        // message error is reported.
        if (StringUtils.isBlank(msg) || msg.length() > 300) {
            return ReturnValues.InvalidMessage;
        }
        // Titles are capped at 25 characters; a blank title or one of 26 characters gives
        // InvalidTitle.
        if (StringUtils.isBlank(title) || title.length() > 25) {
            return ReturnValues.InvalidTitle;
        }
        // Only User-type cards need a positive id. For All-type cards the 0 id is passed through
        // in the request.
        if (card.type == MarketingType.User && userId <= 0) {
            return ReturnValues.InvalidUser;
        }
        request = new SendMarketingMessage(card.id, msg, title, userId);
        request(request);
        return ReturnValues.OK;
    }

    public enum ReturnValues {
        OK, InvalidMessage, InvalidUser, InvalidTitle
    }
}
