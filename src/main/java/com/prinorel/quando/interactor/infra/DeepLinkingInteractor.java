package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.LauncherInteractor;
import com.prinorel.quando.interactor.user.SearchInteractor;
import com.prinorel.quando.interactor.user.UserSettingsInteractor;
import com.prinorel.quando.json.convert.joda.LocalDateJson;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.businesslist.SearchResult;
import com.prinorel.quando.model.subservice.Subservice;
import com.prinorel.quando.request.appointment.GetAppointmentByBooking;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;

import java.net.URI;
import java.util.List;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.LocalDate;

class DeepLinkingInteractor extends Interactor {

    /**
     * This is a case-insensitive prefix test on the raw URL, so any URL that starts with these
     * letters passes this part of canHandle.
     */
    private static final String PREFIX = "quando";

    private final String url;
    /**
     * Both fields stay null when init cannot parse the URL or map its host, and canHandle relies
     * on that.
     */
    private DeepLinkingHost host;
    private URI uri;

    public DeepLinkingInteractor(String url) {
        this.url = url;

        init();
    }

    /**
     * True only when the URL is non-blank, has the prefix, and init produced both a URI and a
     * known host. A host with no matching constant gives null from EnumUtils.getEnum and therefore
     * false.
     */
    public boolean canHandle() {
        return StringUtils.isNotBlank(url) && StringUtils.startsWithIgnoreCase(url, PREFIX)
                && uri != null && host != null;
    }

    public void handle() {
        // Validate.isTrue throws IllegalArgumentException with this message when launch returns
        // false, so no navigation follows.
        Validate.isTrue(new LauncherInteractor().launch(), "LauncherInteractor=false");

        List<String> args = readArgs(uri);

        // handle expects canHandle to have returned true, because a switch on a null enum throws
        // NullPointerException.
        switch(host) {
            case sp:
                long businessId = NumberUtils.toLong(args.get(0));
                config.getControllers().getScreenHandler().userBusinessDetails(businessId);
                break;
            // addfav only stores the favourite, while fav below also opens the business. In both
            // cases the favourite is saved only for a signed-in user.
            case addfav:
                businessId = NumberUtils.toLong(args.get(0));
                addToFavs(businessId);
                break;
            case fav:
                businessId = NumberUtils.toLong(args.get(0));
                addToFavs(businessId);
                config.getControllers().getScreenHandler().userBusinessDetails(businessId);
                break;
            case search:
                search(args);
                break;
            case searchtype:
                searchType(args);
                break;
            case cat:
                config.getControllers().getScreenHandler().userCategories();
                break;
            case profile:
                profile();
                break;
            case app:
                appointment(args);
                break;
            case myapp:
                myAppointments(args);
                break;
            case contact:
                openTalkToQuando();
                break;
            case emer:
                config.getControllers().getScreenHandler().userEmergencyBooking();
                break;
            case happy:
                openHappyHours();
                break;
            case spread:
                openSpreadTheWord();
                break;
            case cal:
                openBusinessCalendar(args);
                break;
            case marketing:
                openBusinessMarketing();
                break;
            case stats:
                openBusinessStats();
                break;
            // home is the only constant without its own case, so it ends up here and opens the
            // launcher.
            default:
                config.getControllers().getScreenHandler().launcher();
                break;
        }
    }

    private void addToFavs(long businessId) {
        if(config.getUserManager().isSignedIn()) {
            UserSettingsInteractor interactor = new UserSettingsInteractor();
            interactor.setFavorite(businessId, true);
        }
    }

    /**
     * The business view wins when the signed-in business owns the appointment, so an account
     * signed in as both sees that view. Otherwise the user view opens only if the current user
     * holds a booking on it, and in any other case nothing opens.
     */
    private void appointment(List<String> args) {
        long bookingId = NumberUtils.toLong(args.get(0));

        Appointment apt = request(new GetAppointmentByBooking(bookingId));
        if(config.getBusinessManager().isSignedIn()
                && apt.getBusiness().getId() == config.getBusinessManager().getBusinessId()) {
            config.getControllers().getScreenHandler().businessAppointmentDetails(apt,
                    apt.getBookingById(bookingId));
        } else if(config.getUserManager().isSignedIn() && apt.getBookingForCurrentUser() != null) {
            config.getControllers().getScreenHandler().userAppointmentDetails(apt);
        }
    }

    /**
     * Parses each id with NumberUtils.toLong, so a non-numeric token becomes 0, looks it up in the
     * data holder, and appends the result in token order.
     */
    private List<Subservice> getSubservices(List<String> idsStr) {
        List<Subservice> subservices = new SafeList<>();

        for(String idStr : idsStr) {
            long id = NumberUtils.toLong(idStr);

            Subservice subservice = config.getDataHolder().findSubservice(id);
            subservices.add(subservice);
        }

        return subservices;
    }

    /**
     * Any exception is swallowed, such as bad URI syntax or a URI with no host failing at
     * toLowerCase, which leaves host, and possibly uri, null for canHandle to reject.
     */
    private void init() {
        try {
            uri = new URI(url);
            host = EnumUtils.getEnum(DeepLinkingHost.class, uri.getHost().toLowerCase());
        } catch (Exception e) {
            // ignore
        }
    }

    private void myAppointments(List<String> args) {
        if(config.getUserManager().isSignedIn()) {
            config.getControllers().getScreenHandler().userMyAppointments();
        }
    }

    /**
     * The first path argument is read as a date with LocalDateJson.
     */
    private void openBusinessCalendar(List<String> args) {
        if(config.getBusinessManager().isSignedIn()) {
            String data = args.get(0);
            LocalDate date = LocalDateJson.read(data);
            config.getControllers().getScreenHandler().businessCalendar(date);
        }
    }

    private void openBusinessMarketing() {
        if(config.getBusinessManager().isSignedIn()) {
            config.getControllers().getScreenHandler().businessMarketingTools();
        }
    }

    private void openBusinessStats() {
        if(config.getBusinessManager().isSignedIn()) {
            config.getControllers().getScreenHandler().businessStats();
        }
    }

    /**
     * When no business is signed in, the user screen opens even if no user is signed in either;
     * openSpreadTheWord and openTalkToQuando follow the same rule.
     */
    private void openHappyHours() {
        if(config.getBusinessManager().isSignedIn()) {
            config.getControllers().getScreenHandler().businessPromotions();
        } else {
            config.getControllers().getScreenHandler().userPromotions();
        }
    }

    private void openSpreadTheWord() {
        if(config.getBusinessManager().isSignedIn()) {
            config.getControllers().getScreenHandler().businessSpreadTheWord();
        } else {
            config.getControllers().getScreenHandler().userSpreadTheWord();
        }
    }

    private void openTalkToQuando() {
        if(config.getBusinessManager().isSignedIn()) {
            config.getControllers().getScreenHandler().businessTalkToQuando();
        } else {
            config.getControllers().getScreenHandler().userTalkToQuando();
        }
    }

    private void profile() {
        if(config.getUserManager().isSignedIn()) {
            config.getControllers().getScreenHandler().userProfile();
        }
    }

    private List<String> readArgs(URI uri) {
        return Utils.tokenize(uri.getPath(), '/');
    }

    /**
     * The first argument is the search keyword, and the results screen opens only when the search
     * returns something.
     */
    private void search(List<String> args) {
        String keyword = args.get(0);

        SearchInteractor interactor = new SearchInteractor();

        SearchResult result = interactor.search(keyword);
        if(!result.isEmpty()) {
            config.getControllers().getScreenHandler().userSearch(
                    keyword, result);
        }
    }

    /**
     * Arguments are the business type id, then optional comma-separated subservice ids, then an
     * optional price range, and the argument count picks the variant. For example, args ["7",
     * "3,9"] searches the name of business type 7 and passes subservices 3 and 9.
     */
    private void searchType(List<String> args) {
        long id = NumberUtils.toLong(args.get(0));
        String keywords = config.getDataHolder().findBusinessType(id).getName();

        SearchInteractor interactor = new SearchInteractor();

        SearchResult result = interactor.search(keywords);
        if(!result.isEmpty()) {
            if(args.size() == 1) {
                // classic search
                config.getControllers().getScreenHandler().userSearch(keywords, result);
            } else {
                // subservice search
                List<String> idsStr = Utils.tokenize(args.get(1), ',');
                List<Subservice> subservices = getSubservices(idsStr);
                // Two arguments mean subservices only; with three or more, the third is parsed by
                // IntRange.parse as the price range.
                if(args.size() == 2) {
                    config.getControllers().getScreenHandler().userSearch(keywords, result, subservices);
                } else {
                    // price range search
                    String prices = args.get(2);
                    IntRange priceRange = IntRange.parse(prices);
                    config.getControllers().getScreenHandler().userSearch(keywords, result,
                            subservices, priceRange);
                }
            }
        }
    }

    /**
     * Constant names must equal the lowercased URL host exactly, because EnumUtils.getEnum matches
     * names case-sensitively. Renaming a constant changes which links are accepted.
     */
    enum DeepLinkingHost {
        home,
        addfav,
        fav,
        sp,
        search,
        searchtype,
        cat,
        profile,
        app,
        myapp,
        emer,
        happy,
        contact,
        spread,
        cal,
        marketing,
        stats,
    }
}
