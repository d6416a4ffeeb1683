/*
 * Gives shared code one place to get platform UI and service controllers. The getters return
 * controllers, while each create method takes the delegate that will receive the user's choice and
 * returns a dialog bound to it, as AndroidTwoButtonDialog does through its constructor.
 */
package com.prinorel.quando.config.controllers;

public interface Controllers {

    ToastController getToastController();

    LoadingViewController getLoadingViewController();

    ScreenHandler getScreenHandler();

    FacebookController getFacebookController();

    AnalyticsController getAnalyticsController();

    TwoButtonDialog createTwoButtonDialog(TwoButtonDialog.TwoButtonDelegate delegate);

    SingleChoiceDialog createSingleChoiceDialog(SingleChoiceDialog.SingleChoiceDelegate delegate);

    MultiChoiceDialog createMultiChoiceDialog(MultiChoiceDialog.MultiChoiceDelegate delegate);

    DatePickerDialog createDatePickerDialog(DatePickerDialog.DatePickerDelegate delegate);

    TimePickerDialog createTimePickerDialog(TimePickerDialog.TimePickerDelegate delegate);

    DateTimePickerDialog createDateTimePickerDialog(DateTimePickerDialog.DateTimePickerDelegate delegate);
}
