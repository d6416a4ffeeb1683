/*
 * Collects a business user's feedback and sends it as a like, dislike, idea or help request, each
 * tagged with the id of the business resolved when the interactor is built. Images added through
 * either addHelpImage overload are uploaded at once, and their request results are kept in one
 * list. Only sendHelp attaches that list, so images must be added before sendHelp is called.
 */
package com.prinorel.quando.interactor.business;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.request.business.SendBusinessFeedback;
import com.prinorel.quando.request.image.UploadImage;
import com.prinorel.quando.utils.SafeList;

import java.io.File;
import java.util.List;

public class BusinessTalkToQuandoInteractor extends Interactor
{
    /**
     * Read once at construction, so every send uses the business that was current when the
     * interactor was created.
     */
    private final Business business = config.getBusinessManager().getBusinessUser().getBusiness();

    private final List<String> helpImages = new SafeList<>();

    public void addHelpImage(byte[] data, UploadImage.FileType fileType)
    {
        // Each image is uploaded in its own request as soon as it is added; only the String result
        // is kept.
        helpImages.add(request(new UploadImage(UploadImage.ImageType.BusinessHelp, data, fileType)));
    }

    public void addHelpImage(File file)
    {
        helpImages.add(request(new UploadImage(UploadImage.ImageType.BusinessHelp, file)));
    }

    public List<String> getHelpImages()
    {
        // The live list is returned, so changes made by the caller change what sendHelp sends.
        return helpImages;
    }

    public void removeHelpImage(int position)
    {
        helpImages.remove(position);
    }

    /**
     * Removes by equality, unlike the int overload, which removes by index.
     */
    public void removeHelpImage(String url)
    {
        helpImages.remove(url);
    }

    public void sendDisliked(String description)
    {
        request(new SendBusinessFeedback(business.getId(), description, SendBusinessFeedback.Type.Dislike));
    }

    public void sendHelp(String description)
    {
        request(new SendBusinessFeedback(business.getId(), description, SendBusinessFeedback.Type.Help, helpImages));
    }

    public void sendIdea(String idea)
    {
        request(new SendBusinessFeedback(business.getId(), idea, SendBusinessFeedback.Type.Idea));
    }

    public void sendLiked(String description)
    {
        request(new SendBusinessFeedback(business.getId(), description, SendBusinessFeedback.Type.Like));
    }
}
