/*
 * Supplies the Android implementations behind the Controllers interface. Five get methods return
 * controllers kept in final fields, and six create methods each build a dialog bound to the
 * delegate passed in.
 */
package com.prinorel.quando.config.controllers;

/**
 * Controllers over Android. The controllers are made once and shared; each create method makes a
 * new dialog for its delegate.
 */
public class AndroidControllers implements Controllers {

    /**
     * Field initializers run when an AndroidControllers is constructed, so all five controllers
     * exist before any getter is called; two AndroidControllers instances would each hold their
     * own set.
     */
    private final ToastController toastController = new AndroidToastController();
    private final LoadingViewController loadingViewController = new AndroidLoadingViewController();
    private final ScreenHandler screenHandler = new AndroidScreenHandler();
    private final FacebookController facebookController = new AndroidFacebookController();
    /**
     * Declared as the interface type, but the object created here fixes the concrete class that
     * the casts in App and BaseActivity rely on.
     */
    private final AnalyticsController analyticsController = new AndroidAnalyticsController();

    @Override
    public ToastController getToastController() {
        return toastController;
    }

    @Override
    public LoadingViewController getLoadingViewController() {
        return loadingViewController;
    }

    @Override
    public ScreenHandler getScreenHandler() {
        return screenHandler;
    }

    @Override
    public FacebookController getFacebookController() {
        return facebookController;
    }

    /**
     * Always an AndroidAnalyticsController; App and BaseActivity cast it to that.
     */
    @Override
    public AnalyticsController getAnalyticsController() {
        return analyticsController;
    }

    /**
     * Nothing is cached, so two calls with the same delegate give two separate dialogs, each
     * keeping its delegate as AndroidDatePickerDialog does.
     */
    @Override
    public TwoButtonDialog createTwoButtonDialog(TwoButtonDialog.TwoButtonDelegate delegate) {
        return new AndroidTwoButtonDialog(delegate);
    }

    @Override
    public SingleChoiceDialog createSingleChoiceDialog(SingleChoiceDialog.SingleChoiceDelegate delegate) {
        return new AndroidSingleChoiceDialog(delegate);
    }

    @Override
    public MultiChoiceDialog createMultiChoiceDialog(MultiChoiceDialog.MultiChoiceDelegate delegate) {
        return new AndroidMultiChoiceDialog(delegate);
    }

    @Override
    public DatePickerDialog createDatePickerDialog(DatePickerDialog.DatePickerDelegate delegate) {
        return new AndroidDatePickerDialog(delegate);
    }

    @Override
    public TimePickerDialog createTimePickerDialog(TimePickerDialog.TimePickerDelegate delegate) {
        return new AndroidTimePickerDialog(delegate);
    }

    @Override
    public DateTimePickerDialog createDateTimePickerDialog(DateTimePickerDialog.DateTimePickerDelegate delegate) {
        return new AndroidDateTimePickerDialog(delegate);
    }
}
