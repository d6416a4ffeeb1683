/*
 * Brings the app's shared data up to date before the UI runs, and tells registered observers when
 * it is done. launch() calls tryLaunch(), which holds the class lock and returns early when
 * isDataReady() already holds. Otherwise it asks the server for version data, countries, languages
 * and the server key, then runs loadData() in two parallel batches. Any exception makes launch()
 * retry with a growing pause. Observers live in a static set under the same class lock, and each
 * one is notified once and then removed.
 */
package com.prinorel.quando.interactor;

import com.prinorel.quando.Config;
import com.prinorel.quando.config.Language;
import com.prinorel.quando.config.Strings;
import com.prinorel.quando.interactor.infra.LifecycleInteractor;
import com.prinorel.quando.model.CoverageArea;
import com.prinorel.quando.model.FacebookGraphUserInfo;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.business.BusinessUser;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.Subservice;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.request.business.GetBusiness;
import com.prinorel.quando.request.image.GetHomeImages;
import com.prinorel.quando.request.infra.GetCategories;
import com.prinorel.quando.request.infra.GetCoverageAreas;
import com.prinorel.quando.request.infra.GetServerKey;
import com.prinorel.quando.request.infra.GetStrings;
import com.prinorel.quando.request.infra.GetSubservices;
import com.prinorel.quando.request.infra.VersionInit;
import com.prinorel.quando.request.marketing.GetMarketingCards;
import com.prinorel.quando.request.user.GetUser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class LauncherInteractor extends Interactor {
    /**
     * Failures allowed before giving up: the tenth exception from tryLaunch is rethrown.
     */
    private static final int LAUNCH_RETRIES = 9;
    private static final long RETRY_SLEEP_MILLIS = 1000;
    /**
     * Kept per instance, so each new LauncherInteractor starts with a full set of retries.
     */
    private final AtomicInteger retryCount;

    /**
     * Static, so observers registered through any instance are notified by whichever launch
     * finishes first. Being a HashSet, registering the same observer twice notifies it only once.
     */
    private static final Set<LauncherObserver> observers;

    static {
        observers = new HashSet<>();
    }

    public LauncherInteractor() {
        retryCount = new AtomicInteger(0);
    }

    public static Set<LauncherObserver> getObservers() {
        return observers;
    }

    /**
     * True only when common data is loaded, a signed-in user or business has its object loaded,
     * and the loaded strings match the current UI language. After a language change this turns
     * false, which makes the next launch reload everything.
     */
    public static boolean isDataReady(){
        return
                !Config.get().getDataHolder().isEmpty() &&
                (  !Config.get().getUserManager().isSignedIn() ||
                        Config.get().getUserManager().getUser() != null) &&
                (  !Config.get().getBusinessManager().isSignedIn() ||
                        Config.get().getBusinessManager().getBusinessUser() != null) &&

                Config.get().getDataHolder().getStrings().getLanguage() == Config.get().getLocaleManager().getLocale(false).uiLanguage;

    }

    /**
     * Static synchronized uses the LauncherInteractor.class lock, the same one notifyObservers and
     * tryLaunch hold, so registering cannot race with the clearing of the set.
     */
    public static synchronized void registerObserver(LauncherObserver observer){
        observers.add(observer);
    }

    /**
     * Observers are notified when tryLaunch returns, whether it returns true or false. If all
     * retries fail, the exception propagates and nobody is notified.
     */
    public boolean launch() {
        try {
            boolean ret =  tryLaunch();
            notifyObservers();
            return ret;
        } catch (Exception ex) {
            int lastCount = retryCount.incrementAndGet();
            if (lastCount > LAUNCH_RETRIES) {
                throw ex;
            }
            // The pause grows with each failure: 1 s, 2 s, and so on up to 9 s, so about 45 s of
            // sleeping happens before the final rethrow.
            config.getExecutor().sleep(RETRY_SLEEP_MILLIS * lastCount);

            // This recursive call shares retryCount, so the limit covers the whole chain of
            // attempts and not each call.
            return launch();
        }
    }

    /**
     * If the saved slot is missing from the fetched business, this throws, and the exception sends
     * launch() into its retry path.
     */
    private void fetchBusiness(){
        if (config.getBusinessManager().isSignedIn()) {
            final long businessId = config.getBusinessManager().getBusinessId();
            final long slotId = config.getBusinessManager().getSlotId();

            Business business = request(new GetBusiness(businessId));

            BusinessSlot myslot = business.getBusinessSlot(slotId);
            if (myslot == null) {
                throw new RuntimeException("No slot with id " + slotId + " in business " + businessId);
            }

            config.getBusinessManager().login(new BusinessUser(myslot, business));
        }
    }


    private void fetchUser(){
        if (config.getUserManager().isSignedIn()) {
            User user = request(new GetUser(config.getUserManager().getUserId()));
            config.getUserManager().login(user);
        }
    }

    /**
     * Replaces each business subservice's Subservice with the one from the data holder that has
     * the same id. The data holder's subservices must therefore be set first, and a business user
     * must already be logged in.
     */
    private void insertMissingSubservices(){
            Business business = config.getBusinessManager().getBusinessUser().getBusiness();
            for (BusinessSubservice b : business.getBusinessSubservices()) {
                b.setSubservice(config.getDataHolder().findSubservice(b.getSubserviceId()));

            }
    }


    private void loadData(){
        final Language uiLanguage = config.getLocaleManager().getLocale(false).uiLanguage;

        // An empty Strings object tagged with the target language is installed at once. Until
        // GetStrings finishes, the holder reports the right language but has no text.
        config.getDataHolder().setStrings(new Strings(uiLanguage, new HashMap<String, String>()));

        // The first batch loads the user and the business together and waits for both. The second
        // batch depends on this, because the subservices task reads the business user that
        // fetchBusiness logs in.
        config.getDispatcher().dispatchAndWait(
                () -> {
                    fetchUser();
                },
                () -> {
                    fetchBusiness();
                }

        );

        config.getDispatcher().dispatchAndWait(
                () -> {

                    Map<String, String> strings = request(new GetStrings(uiLanguage));
                    config.getDataHolder().setStrings(new Strings(uiLanguage, strings));

                },
                () -> {
                    List<BusinessCategory> categories = new GetCategories().execute();
                    config.getDataHolder().setCategoriesAndTypes(categories);
                },
                () -> {
                    List<Subservice> subservices = request(new GetSubservices());

                    config.getDataHolder().setSubservices(subservices);

                    //attach the loaded subservices to the signed-in business's subservices
                    if (config.getBusinessManager().isSignedIn()) {
                        // This runs only after setSubservices on the line above, because the
                        // lookup reads the list just stored.
                        insertMissingSubservices();
                    }
                },
                () -> {
                    List<String> urls = request(new GetHomeImages());
                    config.getDataHolder().setHomeImageURLs(urls);
                },
                () -> {
                    List<CoverageArea> coverageAreas = request(new GetCoverageAreas());
                    config.getDataHolder().setCoverageAreas(coverageAreas);
                },
                () -> {
                    List<MarketingCard> cards = request(new GetMarketingCards());
                    config.getDataHolder().setMarketingCards(cards);
                },
                () -> {
                    // Facebook profile data is refreshed only for a signed-in user whose Facebook
                    // controller reports a connection.
                    if (config.getUserManager().isSignedIn() &&
                            config.getControllers().getFacebookController().isConnected()){
                        FacebookInteractor facebookInteractor = new FacebookInteractor();
                        FacebookGraphUserInfo userInfo =
                            facebookInteractor.getMyInfo(
                                    config.getControllers().getFacebookController().getAccessToken());
                        facebookInteractor.updateFacebookUserInfo(userInfo);
                    }

                }
        );
    }

    private void notifyObservers(){
        synchronized (LauncherInteractor.class) {
            for (LauncherObserver observer : observers){
                observer.onLaunchFinished();
            }
            // Clearing the set makes each registration one-shot; an observer must register again
            // to hear about a later launch.
            observers.clear();
        }
    }


    private boolean tryLaunch(){
        // Holding the class lock makes concurrent launches run one after another. A second caller
        // then sees isDataReady() true and returns without new requests.
        synchronized (LauncherInteractor.class){

            if(isDataReady()){
                return true;
            }

            VersionInit.VersionInitResponse initResponse = request(new VersionInit());
            // An invalid version response ends the launch with false and loads nothing.
            if (!initResponse.isValid) {
                return false;
            }

            config.getDataHolder().setCountries(initResponse.countries);
            config.getDataHolder().setCurrentCountrySymbol(initResponse.currentCountrySymbol);

            config.getDataHolder().setLanguages(initResponse.languages);

            // The server key is stored before loadData, so it is in place when that method's
            // requests run.
            config.getTokenManager().setServerKey(request(new GetServerKey()));

            loadData();

            new LifecycleInteractor().onLaunch();

            return true;
        }

    }

    public interface LauncherObserver{
        public void onLaunchFinished();
    }
}
