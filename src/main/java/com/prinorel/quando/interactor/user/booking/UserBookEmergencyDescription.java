/*
 * Collects the description text and the uploaded images for an emergency booking. Each added image
 * is uploaded at once through a blocking request, and the string the server returns is stored in
 * the list. The description starts empty and is normalized on every set.
 */
package com.prinorel.quando.interactor.user.booking;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.request.image.UploadImage;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;

import java.io.File;
import java.util.List;

public class UserBookEmergencyDescription extends Interactor {

    private String description = "";
    private final List<String> images = new SafeList<>();

    public void addImage(final byte[] data, UploadImage.FileType fileType) {
        images.add(request(new UploadImage(UploadImage.ImageType.Emergency, data, fileType)));
    }

    public void addImage(final File f) {
        images.add(request(new UploadImage(UploadImage.ImageType.Emergency, f)));
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Removes by list index. The String overload removes the first equal stored entry instead.
     */
    public void removeImage(final int position) {
        images.remove(position);
    }

    public void removeImage(final String path) {
        images.remove(path);
    }

    public void setDescription(final String description) {
        this.description = Utils.normalize(description);
    }

}
