/*
 * Shows one business picture in a titled card whose action opens all pictures. The image view is
 * created in a field initializer, which runs after the base Card constructor, and bind swaps the
 * shown url. A tap on the image passes the url current at tap time to the profile activity's
 * clickImage, while the action goes to clickAllPics.
 */
package com.prinorel.quando.view.cards.business;

import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardImageView;

public class BusinessImageCard extends Card {

    /* Members *********************************************************************************************************/

    protected final CardImageView image = CardDecorator.addBusinessImageMainView(this);
    /**
     * Starts empty until bind sets it.
     */
    private String url = "";

    /* Constructor *****************************************************************************************************/

    public BusinessImageCard(UActivityBusinessProfile activity) {
        super(activity);
        setTitleTextKey("CBIZPROFILE_PICTURES_AND_CLIPS");
        setActionTextKey("CBIZPROFILE_TO_ALL_PIC");
        setAction(v -> {
            activity.clickAllPics();
        });

        image.setFeedbackEnabled();
        image.setOnClickListener(v -> {
            activity.clickImage(url);
        });
    }

    /* Methods *********************************************************************************************************/

    public void bind(String url) {
        this.url = url;
        image.setImageUrl(url);
    }

    @Override
    protected boolean isBusinessSide() {
        return false;
    }

}
