/*
 * Connects a Facebook account and turns it into profile data for the app. connect gets an access
 * token from the Facebook controller, getMyInfo fetches the Graph profile and every page of likes,
 * uploadImages re-uploads the profile and cover pictures, and only then is the filled
 * FacebookGraphUserInfo handed to the caller. updateFacebookUserInfo later copies that info onto
 * the signed-in user and syncs it with the server.
 */
package com.prinorel.quando.interactor;

import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.model.FacebookData;
import com.prinorel.quando.model.FacebookGraphLikesPage;
import com.prinorel.quando.model.FacebookGraphUserInfo;
import com.prinorel.quando.request.image.UploadImageURL;
import com.prinorel.quando.request.infra.GetFacebookData;
import com.prinorel.quando.request.infra.GetFacebookGraphUserInfo;
import com.prinorel.quando.request.infra.GetFacebookGraphUserLikes;
import com.prinorel.quando.request.infra.SendFacebookInfo;
import com.prinorel.quando.request.user.UpdateUser;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FacebookInteractor extends Interactor {
    public static final String BASIC_PERMISSION = "public_profile";

    public static final String FRIENDS_PERMISSION = "user_friends";

    public static final String EMAIL_PERMISSION = "email";

    public static final String BIRTHDAY_PERMISSION = "user_birthday";

    /**
     * Requested scopes, in the order public profile, email, birthday, friends.
     */
    public static final List<String> PERMISSIONS = SafeList.asList(new String[]{BASIC_PERMISSION, EMAIL_PERMISSION, BIRTHDAY_PERMISSION, FRIENDS_PERMISSION});

    public void connect(final OnComplete<FacebookGraphUserInfo> onConnected) {
        config.getControllers().getFacebookController().connect(new OnComplete<String>() {
            @Override
            public void completed(String accessToken) {
                // The Graph requests run first and the uploads second, so onConnected gets the
                // info only after uploadImages has returned.
                FacebookGraphUserInfo info = getMyInfo(accessToken);
                uploadImages(info);
                onConnected.completed(info);
            }
        });
    }

    /**
     * Does nothing unless a user is signed in, and info must then be non-null. Blank or null
     * fields leave the user's existing values, so a profile without an email keeps the stored one.
     */
    public void updateFacebookUserInfo(FacebookGraphUserInfo info) {
        if (config.getUserManager().isSignedIn()) {
            if (StringUtils.isNotBlank(info.firstName)) {
                config.getUserManager().getUser().setFirstName(info.firstName);
            }
            if (StringUtils.isNotBlank(info.lastName)) {
                config.getUserManager().getUser().setLastName(info.lastName);
            }
            if (info.birthday != null) {
                config.getUserManager().getUser().setDob(info.birthday);
            }
            if (StringUtils.isNotBlank(info.email)) {
                config.getUserManager().getUser().setEmail(info.email);
            }
            if (StringUtils.isNotBlank(info.uploadedImageUrl)) {
                config.getUserManager().getUser().setImageUrl(info.uploadedImageUrl);
            }
            // The user object is edited above so that UpdateUser sends the new fields. The
            // Facebook info is sent next, and the refreshed FacebookData then replaces the
            // holder's copy.
            request(new UpdateUser());
            request(new SendFacebookInfo(info));
            FacebookData newFbData = request(new GetFacebookData());
            config.getDataHolder().setFacebookData(newFbData);
        }
    }

    FacebookGraphUserInfo getMyInfo(String accessToken) {
        FacebookGraphUserInfo basicInfo = request(new GetFacebookGraphUserInfo(accessToken));
        basicInfo.likes = getLikes(accessToken);
        return basicInfo;
    }

    /**
     * Follows nextPageUrl while hasNext is true and appends each page to the first page's list,
     * which is changed in place and returned. Three pages of 25 likes give one list of 75.
     */
    private List<String> getLikes(String accessToken) {
        FacebookGraphLikesPage page = request(GetFacebookGraphUserLikes.firstPage(accessToken));
        List<String> likes = page.likes;
        while (page.hasNext()) {
            page = request(GetFacebookGraphUserLikes.nextPage(page.nextPageUrl));
            likes.addAll(page.likes);
        }
        return likes;
    }

    /**
     * Gives the dispatcher one task per picture. Each task skips a blank source URL and writes
     * only its own uploaded field, so the two tasks never write the same field.
     */
    private void uploadImages(final FacebookGraphUserInfo basicInfo) {
        config.getDispatcher().dispatchAndWait(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotBlank(basicInfo.imageUrl)) {
                    basicInfo.uploadedImageUrl = request(new UploadImageURL(basicInfo.imageUrl, UploadImageURL.Type.UserImage));
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotBlank(basicInfo.coverUrl)) {
                    basicInfo.uploadedCoverUrl = request(new UploadImageURL(basicInfo.coverUrl, UploadImageURL.Type.UserCover));
                }
            }
        });

    }
}
