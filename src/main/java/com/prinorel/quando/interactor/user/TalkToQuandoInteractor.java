/*
 * Collects and sends user feedback: like, dislike, idea and help messages, plus suggestions of
 * missing businesses. The user id is fixed at construction, from the signed-in user or a guest id.
 * Help messages carry the results of earlier image uploads held in helpImages. A missing-business
 * suggestion needs a category, chosen through clickCategory, and a phone number valid for the
 * current locale's country.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.request.image.UploadImage;
import com.prinorel.quando.request.infra.SendRecommendation;
import com.prinorel.quando.request.user.SendFeedback;
import com.prinorel.quando.utils.PhoneValidator;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;

import java.io.File;
import java.util.List;

public class TalkToQuandoInteractor extends Interactor {

    private final long userId;
    /**
     * Holds the value each UploadImage request returns; sendHelp sends this list as it stands at
     * call time.
     */
    private final List<String> helpImages = new SafeList<>();
    /**
     * Stays null until the user picks an entry in the clickCategory dialog.
     */
    BusinessCategory category = null;

    public TalkToQuandoInteractor() {
        if (config.getUserManager().isSignedIn()) {
            userId = config.getUserManager().getUserId();
        } else {
            userId = 103; // Guest
        }
    }

    public void addHelpImage(byte[] image, UploadImage.FileType fileType) {
        helpImages.add(request(new UploadImage(UploadImage.ImageType.ClientHelp, image, fileType)));
    }

    public void addHelpImage(File file) {
        helpImages.add(request(new UploadImage(UploadImage.ImageType.ClientHelp, file)));
    }

    /**
     * Builds the dialog entries from the data holder's categories and finds the current choice by
     * reference equality, leaving -1 when nothing is chosen. The pick is stored before the
     * callback runs with true.
     */
    public void clickCategory(final MainThreadCallback<Boolean> callback) {
        final List<String> names = new SafeList<>();
        int selected = -1;
        for (int i = 0; i < config.getDataHolder().getCategories().size(); ++i) {
            names.add(config.getDataHolder().getCategories().get(i).getName());
            if (category == config.getDataHolder().getCategories().get(i)) {
                selected = i;
            }
        }

        config.getControllers().createSingleChoiceDialog(index -> {
            category = config.getDataHolder().getCategories().get(index);
            callback.runOnMain(true);
        }).show(names, selected);
    }

    public BusinessCategory getCategory() {
        return category;
    }

    public List<String> getHelpImages() {
        // Returns the field itself, so a caller's changes to the list also change what sendHelp
        // sends.
        return helpImages;
    }

    /**
     * List.remove with an int removes by position; the String overload below removes the first
     * equal entry.
     */
    public void removeHelpImage(int index) {
        helpImages.remove(index);
    }

    public void removeHelpImage(String imageUrl) {
        helpImages.remove(imageUrl);
    }

    public void sendDisliked(String dislikeMessage) {
        request(new SendFeedback(userId, dislikeMessage, SendFeedback.Type.Dislike));
    }

    public void sendHelp(final String helpMessage) {
        request(new SendFeedback(userId, helpMessage, SendFeedback.Type.Help, helpImages));
    }

    public void sendIdea(final String idea) {
        request(new SendFeedback(userId, idea, SendFeedback.Type.Idea));
    }

    public void sendLiked(String likeMessage) {
        request(new SendFeedback(userId, likeMessage, SendFeedback.Type.Like));
    }

    /**
     * Returns false and sends nothing when the phone is not valid for the locale's country.
     * Otherwise the text fields are normalized and sent with the country, and true is returned.
     * The category must have been chosen through clickCategory first, because its id is read here.
     */
    public boolean sendMissingBusiness(String businessName, String phone, String address,
                                       String details) {
        Country country = config.getLocaleManager().getLocale(true).country;
        boolean isValidNumber = PhoneValidator.isValidAnyPhone(country, phone);
        if (!isValidNumber) {
            return false;
        }

        String name = Utils.normalize(businessName);
        String normalizePhone = PhoneValidator.normalize(country, phone);
        String streetAddress = Utils.normalize(address);
        String normalizedDetail = Utils.normalize(details);

        request(new SendRecommendation(country, name, streetAddress, normalizePhone,
                normalizedDetail, userId, category.getId()));
        return true;
    }
}
