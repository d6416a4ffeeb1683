/*
 * Holds the data of one marketing card as public final fields set once in the constructor: an id,
 * a MarketingType, a root flag, a name, and strings for a background image, a card image, a button
 * icon and the title, subtitle, button and card text values.
 */
package com.prinorel.quando.model.marketing;

public class MarketingCard {
    public final long id;
    public final MarketingType type;
    public final boolean isRoot;
    public final String name;
    public final String bgImage;
    public final String titleTransVal;
    public final String subtitleTransVal;
    public final String buttonTransVal;
    public final String buttonIcon;
    public final String cardImage;
    public final String cardTitleTransVal;
    public final String cardSubtitleTransVal;
    public final String cardTextTransVal;

    /**
     * Assigns each argument to the field of the same name with no checks, so any string or the
     * type may be null.
     */
    public MarketingCard(long id, MarketingType type, boolean isRoot, String name, String bgImage, String titleTransVal, String subtitleTransVal, String buttonTransVal, String buttonIcon, String cardImage, String cardTitleTransVal, String cardSubtitleTransVal, String cardTextTransVal) {
        this.id = id;
        this.type = type;
        this.isRoot = isRoot;
        this.name = name;
        this.bgImage = bgImage;
        this.titleTransVal = titleTransVal;
        this.subtitleTransVal = subtitleTransVal;
        this.buttonTransVal = buttonTransVal;
        this.buttonIcon = buttonIcon;
        this.cardImage = cardImage;
        this.cardTitleTransVal = cardTitleTransVal;
        this.cardSubtitleTransVal = cardSubtitleTransVal;
        this.cardTextTransVal = cardTextTransVal;
    }
}
