/*
 * Holds one marketing message as public final fields set only in the constructor: its id, the
 * business id and name, a title, the message text and its MarketingCard.
 */
package com.prinorel.quando.model.marketing;

public class MarketingMessage {
    public final long id;
    public final long businessId;
    public final String title;
    public final String message;
    public final MarketingCard card;
    public final String businessName;

    public MarketingMessage(long id, long businessId, String title, String message, MarketingCard card, String businessName) {
        this.id = id;
        this.businessId = businessId;
        this.title = title;
        this.message = message;
        this.card = card;
        this.businessName = businessName;
    }
}
