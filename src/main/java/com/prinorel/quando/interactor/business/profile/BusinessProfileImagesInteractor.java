/*
 * Manages the current business's cover images and logo: it uploads files, appends, reorders and
 * removes cover URLs, and sets or clears the logo. Every cover change builds a new list from the
 * current URLs, stores it on the business and sends UpdateBusiness. Removals wait for a
 * confirmation dialog, and the callback runs only after the user confirms.
 */
package com.prinorel.quando.interactor.business.profile;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.controllers.SimpleTwoButtonDelegate;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.request.business.UpdateBusiness;
import com.prinorel.quando.request.image.UploadImage;
import com.prinorel.quando.utils.SafeList;

import java.io.File;
import java.util.List;

public class BusinessProfileImagesInteractor extends Interactor {

    public BusinessProfileImagesInteractor() {
        // Registers this screen as the wizard's last opened stage.
        BusinessWizardInteractor.setLastOpenedStage(this);
    }
    
    public boolean addCoverImage(byte[] image, UploadImage.FileType fileType) {
        boolean added = false;
        // Allows at most 100 cover images. At 100 or more it returns false without uploading; at
        // 99 the upload goes through and the list reaches 100.
        if (getCoverImages().size() < 100) {
            String url = request(new UploadImage(UploadImage.ImageType.BusinessCoverImage, image, fileType));
            saveAfterUpload(url);
            added = true;
        }
        return added;
    }

    public boolean addCoverImage(File image) {
        boolean added = false;
        if (getCoverImages().size() < 100) {
            String url = request(new UploadImage(UploadImage.ImageType.BusinessCoverImage, image));
            saveAfterUpload(url);
            added = true;
        }
        return added;
    }
    
    public void clickRemoveCoverImage(int index, MainThreadCallback<Boolean> callback) {
        // An index at or past the end of the list does nothing and shows no dialog.
        if (index < getCoverImages().size()) {
            String url = getCoverImages().get(index);
            clickRemoveCoverImage(url, callback);
        }
    }
    
    public void clickRemoveCoverImage(final String url, final MainThreadCallback<Boolean> callback) {
        // The copy is taken when the dialog opens, so confirming saves that snapshot minus the
        // URL; an unknown URL shows no dialog.
        final List<String> copyCovers = new SafeList<String>(getCoverImages());
        if (copyCovers.contains(url)) {
            config.getControllers().createTwoButtonDialog(new SimpleTwoButtonDelegate() {
                @Override
                public void onPositive() {
                    copyCovers.remove(url);
                    getBusiness().setCoverImageUrls(copyCovers);
                    request(new UpdateBusiness());
                    callback.runOnMain(true);
                }
            }).show(string("BPROFILE_PICS_DELETE_PIC"),
                    string("GENERAL_YES"),
                    string("GENERAL_NO"),
                    string("BPROFILE_PICS_DELETE_PIC_ACTION"));
        }
    }
    
    public void clickRemoveLogo(final MainThreadCallback<Boolean> callback) {
        config.getControllers().createTwoButtonDialog(new SimpleTwoButtonDelegate() {
            @Override
            public void onPositive() {
                // The logo URL is set to an empty string and the business is saved.
                getBusiness().setLogoUrl("");
                request(new UpdateBusiness());
                callback.runOnMain(true);
            }
        }).show(string("BPROFILE_PICS_DELETE_LOGO"),
                string("GENERAL_YES"),
                string("GENERAL_NO"),
                string("BPROFILE_PICS_DELETE_LOGO_ACTION"));
    }

    public Business getBusiness() {
        return config.getBusinessManager().getBusinessUser().getBusiness();
    }

    public List<String> getCoverImages() {
        return getBusiness().getCoverImageUrls();
    }
    
    public void setImageAsTop(int index) {
        List<String> copyCovers = new SafeList<String>(getCoverImages());
        // Moves the entry to the front and shifts the ones before it back: [a, b, c] with index 2
        // becomes [c, a, b].
        if (index < copyCovers.size()) {
            String url = copyCovers.remove(index);
            copyCovers.add(0, url);
            getBusiness().setCoverImageUrls(copyCovers);
            request(new UpdateBusiness());
        }
    }
    
    public void setImageAsTop(String url) {
        List<String> copyCovers = new SafeList<String>(getCoverImages());
        // Works by value. remove(Object) drops the first matching URL, which is then put at the
        // front.
        if (copyCovers.contains(url)) {
            copyCovers.remove(url);
            copyCovers.add(0, url);
            getBusiness().setCoverImageUrls(copyCovers);
            request(new UpdateBusiness());
        }
    }
    
    public void setLogo(byte[] image, UploadImage.FileType fileType) {
        // The uploaded URL replaces the logo at once, and the business update is sent in the same
        // call.
        String url = request(new UploadImage(UploadImage.ImageType.BusinessIcon, image, fileType));
        getBusiness().setLogoUrl(url);
        request(new UpdateBusiness());
    }
    
    public void setLogo(File image) {
        String url = request(new UploadImage(UploadImage.ImageType.BusinessIcon, image));
        getBusiness().setLogoUrl(url);
        request(new UpdateBusiness());
    }
    
    private void saveAfterUpload(String url) {
        List<String> copyCovers = new SafeList<String>(getCoverImages());
        // New covers are added at the end, after the existing ones.
        copyCovers.add(url);
        getBusiness().setCoverImageUrls(copyCovers);
        request(new UpdateBusiness());
    }
    
}
