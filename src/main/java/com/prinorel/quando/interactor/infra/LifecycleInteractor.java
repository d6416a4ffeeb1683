/*
 * Turns app lifecycle events (launch, resume, destroy, errors, deep links, push notifications and
 * device-token registration) into work handed to the configured dispatcher, so each handler
 * returns without doing that work itself. Two static timestamps are shared by every instance and
 * throttle the resume refresh and the business ping to once per REFRESH_INTERVAL. Each timestamp
 * is set on the calling thread before dispatching, so a second call in the same interval does
 * nothing even if the first task has not run yet. Boolean results say whether the event was
 * accepted (canHandle or shouldPing), not whether the dispatched work succeeded.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.RunnableExecutable;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.LauncherInteractor;
import com.prinorel.quando.model.datetime.TimeUtils;

import java.util.concurrent.atomic.AtomicLong;

import org.joda.time.DateTime;

public class LifecycleInteractor extends Interactor {

    /**
     * Epoch millis of the last resume refresh; the initial 0 acts as "never", so the first check
     * sees a duration from the epoch and passes.
     */
    static AtomicLong lastUpdated = new AtomicLong(0);
    static AtomicLong lastPingBusiness = new AtomicLong(0);

    /**
     * Returns the live counter itself, so a caller can read or change the shared throttle state.
     */
    public static AtomicLong getLastPingBusiness() {
        return lastPingBusiness;
    }

    public static boolean isEnoughTimePassedForBusinessPing() {
        // The >= makes a ping due exactly at the boundary: last ping at t, now at t +
        // REFRESH_INTERVAL gives true.
        return TimeUtils.durationBetween(lastPingBusiness.get(), DateTime.now().getMillis()) >= Config.Consts.REFRESH_INTERVAL.getMillis();
    }

    public static boolean isEnoughTimePassedForUpdate() {
        return TimeUtils.durationBetween(lastUpdated.get(), DateTime.now().getMillis()) >= Config.Consts.REFRESH_INTERVAL.getMillis();
    }

    public static void resetBusinessPingDelay() {
        // Zero makes the next isEnoughTimePassedForBusinessPing return true, so the next
        // startBusinessPing dispatches at once if shouldPing holds.
        lastPingBusiness.set(0);
    }

    public boolean onDeepLinking(String url) {
        DeepLinkingInteractor intr = new DeepLinkingInteractor(url);

        // canHandle runs synchronously so the caller learns at once whether the link was taken;
        // handle() runs later on the dispatcher.
        if(!intr.canHandle()) {
            return false;
        }
        else {
            config.getDispatcher().dispatch(new RunnableExecutable(() -> {
                intr.handle();
            }));
        }

        return true;
    }

    public void onDestroyApp() {
        // Sync info is sent only once launch data is ready; otherwise destroy sends nothing.
        if(LauncherInteractor.isDataReady()) {
            config.getDispatcher().dispatch(new RunnableExecutable(() -> new BusinessSyncInfoInteractor().sendSyncInfo(false)));
        }
    }

    public void onError(Throwable e) {
        config.getDispatcher().dispatch(new RunnableExecutable(() -> new ErrorLogInteractor().send(e)));
    }

    public void onLaunch() {
        config.getDispatcher().dispatch(new RunnableExecutable(() -> new PullNotificationsInteractor().run()));
    }

    public boolean onPushNotificationClicked(String json) {
        // Both public overloads build a PushNotificationInteractor and share the private click
        // path below.
        return onPushNotificationClicked(PushNotificationInteractor.create(json));
    }

    public boolean onPushNotificationClicked(String type, String title, String message, long id, String extraData) {
        return onPushNotificationClicked(PushNotificationInteractor.create(type, title, message, id, extraData));
    }

    public boolean onPushNotificationReceived(String json) {
        PushNotificationInteractor intr = PushNotificationInteractor.create(json);

        if(!intr.canHandle()) {
            return false;
        }
        else {
            config.getDispatcher().dispatch(new RunnableExecutable(() -> {
                intr.handleReceive();
            }));
        }

        return true;
    }

    public void onRegisterDeviceToken(String deviceToken) {
        // Checked and registered under the launch's lock, so a launch can't load and notify its
        // observers between the check and the registration, which would lose the token.
        synchronized (LauncherInteractor.class) {
            if(LauncherInteractor.isDataReady()) {
                doOnRegisterDeviceToken(deviceToken);
            }
            else {
                // Defer registration until launch data is available
                LauncherInteractor.registerObserver(() -> {
                    doOnRegisterDeviceToken(deviceToken);
                });
            }
        }
    }

    public void onResume() {
        // Skipped before launch data is ready, and in that case the timestamp is not set, so the
        // next resume after launch still refreshes.
        if(LauncherInteractor.isDataReady() && isEnoughTimePassedForUpdate()) {
            lastUpdated.set(DateTime.now().getMillis());

            config.getDispatcher().dispatch(new RunnableExecutable(() -> {
                // The location update and the ping run in this order inside one task.
                new LocationUpdateInteractor().update();
                new ActiveUserAndBusinessInteractor().ping();
            }));
        }
    }

    public void reRegisterDeviceToken() {
        // Unlike onRegisterDeviceToken, this does not wait for launch data; it resends whatever
        // token the token manager holds.
        doOnRegisterDeviceToken(config.getTokenManager().getDeviceToken());
    }

    public boolean startBusinessPing() {
        PingInteractor intr = new PingInteractor();

        if(!intr.shouldPing()) {
            // Returns false without touching the timestamp; true means pinging applies, even when
            // throttling dispatches nothing.
            return false;
        }

        if(isEnoughTimePassedForBusinessPing()) {
            lastPingBusiness.set(DateTime.now().getMillis());

            config.getDispatcher().dispatch(new RunnableExecutable(() -> {
                    intr.ping();
                    // Runs after the ping in the same task; destroy sends the same info with
                    // false.
                    new BusinessSyncInfoInteractor().sendSyncInfo(true);
            }));
        }

        return true;
    }

    private void doOnRegisterDeviceToken(String deviceToken) {
        config.getDispatcher().dispatch(new RunnableExecutable(() -> new GcmInteractor().onRegister(deviceToken)));
    }

    private boolean onPushNotificationClicked(PushNotificationInteractor intr) {
        if(!intr.canHandle()) {
            return false;
        }
        else {
            config.getDispatcher().dispatch(new RunnableExecutable(() -> {
                intr.handleClick();
            }));
        }

        return true;
    }

}
