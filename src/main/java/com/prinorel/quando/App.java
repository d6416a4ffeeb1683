/*
 * Builds the global configuration at start-up and offers static helpers that the rest of the app
 * calls. The dispatch overloads all end in one method that runs work through the configured
 * dispatcher and can show a progress indicator around it, and the string helpers look up localized
 * text. Every static helper reads config or instance, which are only set in onCreate, so they must
 * not be used before it runs. Start-up also gives the image loader and the Facebook SDK the shared
 * executor, registers for push messages and adds a hook for uncaught exceptions.
 */
package com.prinorel.quando;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.prinorel.quando.async.Executable;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.async.OnError;
import com.prinorel.quando.config.AndroidConfig;
import com.prinorel.quando.config.AndroidDeviceInfo;
import com.prinorel.quando.config.AndroidLocalStorage;
import com.prinorel.quando.config.AndroidReminderManager;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.DimensionConfig;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidAnalyticsController;
import com.prinorel.quando.dispatch.DispatcherTask;
import com.prinorel.quando.interactor.infra.LifecycleInteractor;
import com.prinorel.quando.interactor.view.LoadingInteractor;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.StrJoiner;
import com.prinorel.quando.utils.system.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class App extends Application {

    /**
     * Set once in onCreate and null before it; the same object is also registered through
     * Config.setGlobalConfig.
     */
    public static Config config;
    public static App instance;

    private NotificationHandler notificationHandler;
    private DTOManager dtoManager;
    private DimensionConfig dimensionConfig;
    private Handler mainHandler;

    /**
     * Used by every overload that takes no OnError, so an unhandled failure shows the generic
     * toast for key "CTOAST_GENERIC_NEW_LOAD".
     */
    private static final OnError defaultErrorHandler = (e) ->{
        UIUtils.toastKey("CTOAST_GENERIC_NEW_LOAD");
    };

    public static void analytics(AnalyticsEvent event) {
        ((AndroidAnalyticsController)config.getControllers().getAnalyticsController()).analytics(event);
    }

    public static <T> DispatcherTask<T> dispatch(Executable<T> task) {
        // With no callback, the result is dropped, errors go to the default handler and the
        // progress indicator is shown.
        return dispatch(task, null);
    }
    public static <T> DispatcherTask<T> dispatch(Executable<T> task, boolean progress) {
        return dispatch(task, null, progress);
    }

    public static <T> DispatcherTask<T> dispatch(Executable<T> task, OnComplete<T> onComplete) {
        return dispatch(task, onComplete, defaultErrorHandler, true);
    }
    public static <T> DispatcherTask<T> dispatch(Executable<T> task, OnComplete<T> onComplete, boolean progress) {
        return dispatch(task, onComplete, defaultErrorHandler, progress);
    }

    public static <T> DispatcherTask<T> dispatch(Executable<T> task, OnComplete<T> onComplete, OnError onError) {
        return dispatch(task, onComplete, onError, true);
    }

    /**
     * If progress is true, the indicator is shown before the task is dispatched and hidden in both
     * the success and the error callback. The show is therefore balanced by a hide whichever way
     * the dispatcher finishes. A null onComplete or onError is skipped after the hide.
     */
    public static <T> DispatcherTask<T> dispatch(Executable<T> task, OnComplete<T> onComplete, OnError onError, boolean progress) {
        if (progress) {
            LoadingInteractor.get().showProgress();
        }
        return config.getDispatcher().dispatch(task
                , (result) -> {
                    if (progress) {
                        LoadingInteractor.get().hideProgress();
                    }
                    if (onComplete != null) {
                        onComplete.completed(result);
                    }
                }, (e) -> {
                    if (progress) {
                        LoadingInteractor.get().hideProgress();
                    }
                    if (onError != null) {
                        onError.error(e);
                    }
                });
    }

    /**
     * The Runnable forms wrap the task in an Executable that returns true, so callers still get a
     * DispatcherTask they can track.
     */
    public static <T> DispatcherTask<Boolean> dispatch(Runnable task) {
        return dispatch(() -> {
            task.run();
            return true;
        });
    }
    public static <T> DispatcherTask<Boolean> dispatch(Runnable task, boolean progress) {
        return dispatch(() -> {
            task.run();
            return true;
        }, null, progress);
    }

    public static String string(String key) {
        // Returns "" while the strings table is not loaded yet; otherwise it returns whatever the
        // table gives for the key.
        return config.getDataHolder().getStrings() == null ? "" : config.getDataHolder().getStrings().get(key);
    }
    public static String stringReplace(String key, String... replacements) {
        return config.getDataHolder().getStrings() == null ? "" : config.getDataHolder().getStrings().getReplace(key, replacements);
    }
    /**
     * Each key is looked up with string() and the results are joined with newlines. For example,
     * keys A and B give "textA\ntextB".
     */
    public static String stringsNewLine(String... keys) {
        List<String> strings = new SafeList<>();
        for (String key : keys) {
            strings.add(string(key));
        }
        return StrJoiner.on("\n").join(strings);
    }
    public static String stringsSpace(String... keys) {
        // Same as stringsNewLine but joined with single spaces, so keys A and B give "textA
        // textB".
        StrJoiner joiner = StrJoiner.on(" ");
        List<String> strings = new SafeList<>();
        for (String key : keys) {
            strings.add(string(key));
        }
        return joiner.join(strings);
    }

    public DimensionConfig getDimensionConfig() {
        return dimensionConfig;
    }

    public DTOManager getDtoManager() {
        return dtoManager;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public NotificationHandler getNotificationHandler() {
        return notificationHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first because the later steps in this method, such as registerGCM, use
        // App.instance.
        App.instance = this;

        mainHandler = new Handler(Looper.getMainLooper());
        // The main-looper handler is passed into AndroidConfig, which gives the configuration a
        // way to reach the UI thread.
        App.config = new ConfigBuilder().build(new AndroidConfig(mainHandler));
        Config.setGlobalConfig(App.config);

        dtoManager = new DTOManager();
        dimensionConfig = new DimensionConfig();
        notificationHandler = new NotificationHandler(this);

        // Picasso runs its work on the configuration's executor. setSingletonInstance throws if a
        // singleton was already set, so this must run once, before any Picasso.with call.
        Picasso.setSingletonInstance(new Picasso.Builder(this).executor(App.config.getExecutor()).indicatorsEnabled(false).loggingEnabled(false).build());
        setUncaughtExceptionsHandler();

        // Must come after the config is built, because registration submits work to config's
        // executor.
        registerGCM();
        //Dependency injection of executor in Facebook SDK
        FacebookSdk.setExecutor(config.getExecutor());
        // The executor is set before sdkInitialize so that SDK initialization already uses it.
        FacebookSdk.setIsDebugEnabled(false);
        FacebookSdk.sdkInitialize(this);
    }

    public void registerGCM() {
        AppGcmInstanceIdService.register();
    }

    private void printDebug() {
        Log.v("DEBUG", this.getResources().getDisplayMetrics().toString());
        Log.v("DEBUG", this.getResources().getConfiguration().toString());
        Log.v("DEBUG", this.getDimensionConfig().getDensity().toString());

        Log.v("DEBUG", ((AndroidDeviceInfo)App.config.getDeviceInfo()).toString());
        Log.v("DEBUG", ((AndroidLocalStorage)App.config.getLocalStorage()).toString());
        Log.v("DEBUG", ((AndroidReminderManager)App.config.getLocalReminderManager()).toString());

        UIUtils.toast("DEBUG! 1.15.0");
    }

    private void setUncaughtExceptionsHandler() {
        // The previous default handler is captured so the new one can chain to it.
        // LifecycleInteractor sees the exception first, then the previous handler runs as it would
        // have without this hook.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            new LifecycleInteractor().onError(ex);
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        });
    }
}
