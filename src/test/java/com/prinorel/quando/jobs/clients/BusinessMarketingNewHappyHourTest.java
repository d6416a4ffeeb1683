package com.prinorel.quando.jobs.clients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.BusinessDrawerItem;
import com.prinorel.quando.controller.activity.business.happy.BActivityHappyHours;
import com.prinorel.quando.controller.activity.business.happy.BActivityNewHappyHour;
import com.prinorel.quando.interactor.business.CreatePromotionInteractor;
import com.prinorel.quando.view.impl.dialogs.StepTimePicker;
import com.prinorel.stubserver.StubServer;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A new happy hour, tomorrow, within the rules it is checked against. */
public class BusinessMarketingNewHappyHourTest extends BusinessClientsHost {

    private static BActivityNewHappyHour form() {
        // Open all week, so tomorrow's hours don't hang on the weekday the test runs.
        StubServer.rows("ServiceProviders").get(0).getAsJsonObject("ServiceProviderWorkHours").addProperty("Is247Business", true);
        seedPromotionEnds(DateTime.now().minusDays(1));
        BActivityHappyHours list = drawer(businessHome(), BusinessDrawerItem.HappyHours);
        await(() -> shows(list, "20"));
        list.clickPlus();
        BActivityNewHappyHour form = (BActivityNewHappyHour) next(list);
        form.clickDate();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(() -> shows(form, App.string("GENERAL_DAYS_TOMORROW")));
        return form;
    }

    private static void seedPromotionEnds(DateTime end) {
        StubServer.rows("BusinessPromotions").get(0).addProperty("ToTime", end.toString());
    }

    private static void time(BActivityNewHappyHour form, Runnable click, int hour, int min) {
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        click.run();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        first(dialog.getWindow().getDecorView(), StepTimePicker.class).setTime(hour, min);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pick reaches the form from a background thread: a save before it lands checks the old times.
        // A minute between the wheel's steps is taken down to the step the wheel shows.
        int step = CreatePromotionInteractor.INTERVAL_STEP;
        await(() -> shows(form, String.format(Locale.US, "%02d:%02d", hour, min / step * step)));
    }

    private static void saveRefused(BActivityNewHappyHour form, String toast) {
        ShadowToast.reset();
        form.clickSave();
        await(() -> App.string(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void happyHourForTomorrowMorningIsCreated() {
        BActivityNewHappyHour form = form();
        int before = StubServer.rows("BusinessPromotions").size();
        // 10:07 is between the wheel's steps: the 10:00 the wheel shows is what is saved.
        time(form, form::clickStart, 10, 7);
        time(form, form::clickEnd, 12, 0);
        await(() -> shows(form, "10:00") && shows(form, "12:00"));
        form.clickSave();
        await(form::isFinishing);
        assertEquals(App.string("BTOAST_HAPPY_CREATED"), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, StubServer.rows("BusinessPromotions").size());
        JsonObject created = StubServer.rows("BusinessPromotions").get(before);
        assertEquals(20, created.get("DiscountPercentage").getAsInt());
        assertEquals(new LocalDate().plusDays(1).toDateTime(new LocalTime(10, 0)).getMillis(),
                DateTime.parse(created.get("FromTime").getAsString()).getMillis());
    }

    @Test
    public void happyHourLengthAndTheActiveOneAreChecked() {
        BActivityNewHappyHour form = form();
        int before = StubServer.rows("BusinessPromotions").size();
        time(form, form::clickStart, 10, 0);
        time(form, form::clickEnd, 10, 30);
        saveRefused(form, "BTOAST_HAPPY_INVALID_SHORT");
        time(form, form::clickEnd, 14, 15);
        saveRefused(form, "BTOAST_HAPPY_INVALID_LONG");
        // 23:30 moves the end an hour on, past midnight, onto the same date.
        time(form, form::clickStart, 23, 30);
        saveRefused(form, "BTOAST_HAPPY_END_BOEFORE_START");
        time(form, form::clickStart, 10, 0);
        await(() -> shows(form, "11:00"));
        // One started meanwhile (from another phone) is found when saving.
        seedPromotionEnds(new DateTime(2099, 12, 31, 0, 0));
        saveRefused(form, "BTOAST_HAPPY_ONLY_ONE");
        assertEquals(before, StubServer.rows("BusinessPromotions").size());
    }
}
