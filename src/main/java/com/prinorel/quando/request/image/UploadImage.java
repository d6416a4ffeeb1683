/*
 * Uploads an image as a multipart request, from raw bytes or from a file. The ImageType enum picks
 * the type query value added to the upload path, and FileType supplies the file extension when
 * only bytes are given. The response body is returned as a string with its quote characters
 * removed.
 */
package com.prinorel.quando.request.image;

import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.http.MultipartHttpRequest;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class UploadImage extends MultipartHttpRequest<String>
{
    public UploadImage(ImageType type, byte[] imageBytes, FileType fileType)
    {
        // The extension is built from the enum name in lower case, so JPEG becomes ".jpeg" and PNG
        // becomes ".png"; the leading dot is added here.
        super("imageupload?type=" + type.getUrlSuffix(), imageBytes, "." + fileType.name().toLowerCase());
    }
    
    public UploadImage(ImageType type, File image)
    {
        // With a File, no extension is passed, unlike the byte-array constructor.
        super("imageupload?type=" + type.getUrlSuffix(), image);
    }

    @Override
    protected String getContentName()
    {
        return "attachment";
    }
    
    @Override
    protected String parseResponse(HttpResponse response, byte[] content) throws RuntimeException
    {
        // Removes every double-quote character, not just the outer pair, so a body of "abc.png" in
        // quotes yields abc.png.
        return StringUtils.remove(new String(content, HttpUtils.UTF8), '"');
    }
    
    public enum ImageType
    {
        /**
         * Each constant carries the value placed after type= in the upload path, for example
         * BusinessIcon gives imageupload?type=businessLogos.
         */
        UserIcon("usersLogo"), BusinessIcon("businessLogos"), BusinessCoverImage("businessImages"), Emergency("emergency"), ClientHelp("clientHelp"), BusinessHelp("businessHelp"), BusinessSlotIcon("businessSlotIcon"), BusinessRank("businessRank");
        
        private final String urlSuffix;
        
        private ImageType(String urlSuffix)
        {
            this.urlSuffix = urlSuffix;
        }
        
        public String getUrlSuffix()
        {
            return urlSuffix;
        }
    }
    
    public enum FileType
    {
        JPEG, PNG
    }
}
