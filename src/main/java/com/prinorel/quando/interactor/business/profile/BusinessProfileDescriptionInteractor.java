package com.prinorel.quando.interactor.business.profile;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.request.business.UpdateBusiness;

import java.net.URI;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.UrlValidator;

/**
 * Wizard stage for the website, the Facebook page and the free-text description. Both links may
 * be left empty; a link typed without a scheme is stored with "http://".
 */
public class BusinessProfileDescriptionInteractor extends Interactor {

    private static final UrlValidator URL_VALIDATOR = new UrlValidator(new String[]{"http", "https"});

    public BusinessProfileDescriptionInteractor() {
        BusinessWizardInteractor.setLastOpenedStage(this);
    }

    /**
     * The website is checked first. Nothing is written into the business unless both links pass.
     */
    public ReturnValues save(String website, String fbLink, String description) {
        website = withScheme(website);
        fbLink = withScheme(fbLink);

        if (!website.isEmpty() && !URL_VALIDATOR.isValid(website)) {
            return ReturnValues.InvalidUrl;
        }
        if (!fbLink.isEmpty() && !(URL_VALIDATOR.isValid(fbLink) && isFacebookHost(URI.create(fbLink).getHost()))) {
            return ReturnValues.InvalidFBUrl;
        }

        Business business = config.getBusinessManager().getBusinessUser().getBusiness();
        business.setWebsiteUrl(website);
        business.setFacebookUrl(fbLink);
        business.setDescription(StringUtils.trimToEmpty(description));
        request(new UpdateBusiness());
        return ReturnValues.OK;
    }

    private static boolean isFacebookHost(String host) {
        host = StringUtils.lowerCase(host);
        return StringUtils.equalsAny(host, "facebook.com", "fb.com")
                || StringUtils.endsWithAny(host, ".facebook.com", ".fb.com");
    }

    private static String withScheme(String link) {
        link = StringUtils.trimToEmpty(link);
        return link.isEmpty() || link.contains("://") ? link : "http://" + link;
    }

    public enum ReturnValues {
        OK, InvalidUrl, InvalidFBUrl
    }
}
