package com.prinorel.quando.jobs.agenda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinorel.quando.App;
import com.prinorel.quando.AppHost;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.controller.activity.business.BActivityLauncher;
import com.prinorel.quando.interactor.business.BusinessLoginInteractor;
import com.prinorel.quando.view.impl.dialogs.StepTimePicker;
import com.prinorel.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signs business 77 (slot 5) in through the app's own login interactor, opens its home, and answers its dialogs. */
public abstract class AgendaHost extends AppHost {

    static BActivityHome businessHome() {
        launch();
        BusinessLoginInteractor login = new BusinessLoginInteractor();
        if (!login.loginPhone("050-1234567")) throw new AssertionError("phone refused");
        String code = StubServer.rows("SMS").stream().filter(r -> "+972501234567".equals(r.get("Phone").getAsString()))
                .reduce((a, b) -> b).get().get("Code").getAsString();
        if (login.loginCode(code) != BusinessLoginInteractor.ReturnValues.OK) throw new AssertionError("code refused");
        return (BActivityHome) next(open(new Intent(app(), BActivityLauncher.class)));
    }

    /** The next Sunday to Wednesday after today, at the hour: business 77 works 09:00-18:00 on those days. */
    static DateTime tomorrowAt(int hour) {
        LocalDate d = LocalDate.now().plusDays(1);
        while (d.getDayOfWeek() > 3 && d.getDayOfWeek() != 7) d = d.plusDays(1);
        return d.toDateTime(new LocalTime(hour, 0));
    }

    /** A booking (id + 1000) of user 13 with business 77, slot 5, service 900 (30 minutes), at the given start. */
    static long seedAppointment(long id, DateTime start, String state) {
        StubServer.rows("Q_Appointments").add(json("{AppointmentID:" + id + ",AppointmentType:'Normal',StartTime:'" + start
                + "',EndTimeUser:'" + start.plusMinutes(30) + "',EndTimeSP:'" + start.plusMinutes(30)
                + "',Capacity:1,SlotID:5,ServiceProviderID:77,AddressID:1,ExtraData:'{}'}"));
        StubServer.rows("Q_AppointmentUsers").add(json("{AppointmentUserID:" + (id + 1000) + ",AppointmentID:" + id
                + ",UserID:13,State:'" + state + "',PaymentMethod:'Cash',OriginalPrice:60,TotalPrice:60,CouponID:0}"));
        StubServer.rows("Q_AppointmentSubServices").add(json("{ID:" + id + ",AppointmentID:" + id
                + ",ServiceProviderServiceID:900,DiscountPercentage:0,AddedBySP:false}"));
        return id;
    }

    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    static JsonObject row(String coll, String key, long id) {
        return StubServer.rows(coll).stream().filter(r -> r.get(key).getAsLong() == id).findFirst().orElse(null);
    }

    /** The pushes sent to clients (GET Notifications), as "type:bookingId[:extra]". */
    static List<String> pushes() {
        return StubServer.rows("Notifications").stream().map(r -> r.get("type").getAsString() + ":"
                + r.get("USER_appointmentId").getAsString() + (r.has("extraData") ? ":" + r.get("extraData").getAsString() : ""))
                .collect(Collectors.toList());
    }

    /** Visible views of a class (by simple name: the agenda's rows are package-private) in the activity's window. */
    static List<View> views(Activity activity, String simpleName) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), simpleName, found);
        return found;
    }

    private static void collect(View v, String name, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getClass().getSimpleName().equals(name)) found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), name, found);
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    /** The last alert dialog showing (the app's progress dialogs and first-use showcases are no alert dialogs). */
    static AlertDialog lastAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return (AlertDialog) shown.get(i);
        return null;
    }

    /** Waits for an alert dialog other than previous to show. */
    static AlertDialog dialogAfter(Dialog previous) {
        await(() -> lastAlert() != null && lastAlert() != previous);
        return lastAlert();
    }

    static AlertDialog dialog() {
        await(() -> lastAlert() != null);
        return lastAlert();
    }

    static void pickDate(Runnable opener, LocalDate d) {
        Dialog before = lastAlert();
        opener.run();
        AlertDialog dialog = dialogAfter(before);
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(d.getYear(), d.getMonthOfYear() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void pickTime(Runnable opener, int hour) {
        Dialog before = lastAlert();
        opener.run();
        answerTime(dialogAfter(before), hour, 0);
    }

    static void answerTime(AlertDialog dialog, int hour, int minute) {
        find(dialog.getWindow().getDecorView(), StepTimePicker.class).setTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Answers the app's date picker and then its time picker. */
    static void pickDateTime(Runnable opener, DateTime when) {
        pickDate(opener, when.toLocalDate());
        AlertDialog date = lastAlert();
        answerTime(dialogAfter(date), when.getHourOfDay(), when.getMinuteOfHour());
    }

    static void awaitToast(String key) {
        await(() -> App.string(key).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets background work that a test set going finish within that test (a late result must not reach the next one). */
    @After
    public void settle() {
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * The next intent the app starts (what a chooser offers, for a chooser), passing over the first-run
     * tutorial that the user side's home opens on its own.
     */
    static Intent started(Activity a) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.hasExtra(Intent.EXTRA_INTENT)) i = i.getParcelableExtra(Intent.EXTRA_INTENT);
            if (i != null && !(i.getComponent() != null && i.getComponent().getClassName().endsWith("UActivityTutorial"))) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }
}
