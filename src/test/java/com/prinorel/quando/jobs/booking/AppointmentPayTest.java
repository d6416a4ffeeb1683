/*
 * Exercises the client's payment screens against StubServer: changing the payment method, coupons,
 * paying a prefilled price, card payments with and without a stored card, and cash with a tip.
 * Each test creates a booking with appointment, opens it or its pay screen, acts, and then polls
 * fields of that same booking object, so the stub is expected to update that row in place.
 * choosePayMethod and tip follow one pattern: note the latest alert, click, wait for a newer alert
 * that is showing, and pick an item by index. setCard prepares the user's card fields, and a
 * CardTokens row, before a card payment.
 */
package com.prinorel.quando.jobs.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.user.UActivityAppointment;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.controller.activity.user.UActivityPay;
import com.prinorel.quando.interactor.user.UserAppointmentDetailsInteractor;
import com.prinorel.quando.presenter.UserAppointmentScreenPresenter.Action;
import com.prinorel.quando.view.layout.client.appointment.pay.PayFailedSplash;
import com.prinorel.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppointmentPayTest extends BookingSteps {

    /** The payment method changed from the business's list (cash, membership); a coupon refused, one attached, then removed. */
    @Test
    public void changesPaymentMethodAndCoupon() {
        // Business 79's method list is replaced, so the change-method dialog offers Cash at index
        // 0 and Membership at index 1, the indexes used below.
        StubServer.rows("ServiceProviders").stream().filter(b -> b.get("ServiceProviderID").getAsLong() == 79).findFirst().get()
                .addProperty("SupportedPaymentMethodsSerialized", "[\"Cash\",\"Membership\"]");
        JsonObject booking = appointment(79, 8, 920, 4, 2 * 24 * 60, "Confirmed", "Cash");
        UActivityAppointment shown = AppointmentTest.openAppointment(booking);

        choosePayMethod(shown, 1);
        await(() -> "Membership".equals(text(booking, "PaymentMethod")));
        choosePayMethod(shown, 0);
        await(() -> "Cash".equals(text(booking, "PaymentMethod")));

        enterCoupon(shown, "NOSUCH");
        // The toast is compared with the localized string from App.string, not with a literal.
        await(() -> App.string("CTOAST_COUPON_INVALID").equals(ShadowToast.getTextOfLatestToast()));
        // A refused coupon leaves CouponID at 0.
        assertEquals(0, booking.get("CouponID").getAsLong());

        enterCoupon(shown, "WELCOME10");
        await(() -> booking.get("CouponID").getAsLong() == 1);
        // RemoveCoupon appears among the other actions only once the coupon is attached, so the
        // test waits for it before clicking.
        await(() -> AppointmentTest.details(shown).getPresenter().getOtherActions().contains(Action.RemoveCoupon));

        shown.clickAction(Action.RemoveCoupon);
        await(() -> booking.get("CouponID").getAsLong() == 0);
    }

    /** The pay screen opens with the service's price filled in, and that price is paid as it stands. */
    @Test
    public void paysThePrefilledPrice() {
        JsonObject booking = appointment(77, 5, 900, 1, -60, "Confirmed", "Cash");
        // OriginalPrice is zeroed first, so the 60 asserted below can only come from the prefilled
        // price having been paid.
        booking.addProperty("OriginalPrice", 0);
        UActivityPay pay = openPayment(booking);

        // The save control is read reflectively from the screen's view; its being visible shows
        // the prefilled price can be paid without edits.
        assertEquals(View.VISIBLE, ((View) field(field(pay, "view"), "save")).getVisibility());
        pay.pay();
        await(pay::isFinishing);
        assertEquals(60, booking.get("OriginalPrice").getAsLong());
    }

    /** Paying by card: price, a 10% tip, confirm: the gateway stand-in answers unpaid, the app shows its failure splash. */
    @Test
    public void paysByCardAndGetsTheUnpaidMessage() {
        // The token gets a CardTokens row through setCard.
        setCard("tok-dana");
        JsonObject booking = appointment(77, 5, 900, 1, -120, "Confirmed", "CreditCard");
        UActivityAppointment shown = AppointmentTest.openAppointment(booking);
        assertEquals(Action.Pay, AppointmentTest.details(shown).getPresenter().getMainAction());
        shown.clickMainAction();
        UActivityPay pay = (UActivityPay) next(shown);

        // Price 100 with tip option 2, which is 10% in tip's table, gives 100 + 10 = 110, the
        // Amount asserted on the charge.
        pay.onPriceChanged("100");
        tip(pay, 2);
        pay.pay();
        // The confirmation splash's button is found by its localized text and clicked.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), App.string("CPAY_CONF_SPLASH_CONF")).performClick();
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PayFailedSplash && d.isShowing()));

        JsonObject charge = last("Charges");
        assertEquals(110, charge.get("Amount").getAsLong());
        assertEquals(1, charge.get("Code").getAsLong());
        assertEquals(booking.get("AppointmentUserID").getAsLong(), charge.get("BookingID").getAsLong());
        assertEquals("PaymentFailed", text(last("Notifications"), "type"));
        // A failed charge leaves the booking Confirmed.
        assertEquals("Confirmed", text(booking, "State"));
    }

    /** Paying by card without a stored card: the missing-card toast, and no charge. */
    @Test
    public void refusesACardPaymentWithoutACard() {
        // An empty token blanks the card fields and adds no CardTokens row.
        setCard("");
        JsonObject booking = appointment(77, 5, 900, 1, -60, "Confirmed", "CreditCard");
        // Charges are counted first, so the check below tests for no new charge whatever the
        // fixtures already hold.
        int charges = StubServer.rows("Charges").size();
        UActivityPay pay = openPayment(booking);

        pay.onPriceChanged("100");
        pay.pay();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), App.string("CPAY_CONF_SPLASH_CONF")).performClick();

        await(() -> App.string("CTOAST_PAY_CC_MISSING").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(charges, StubServer.rows("Charges").size());
    }

    /** Paying in cash, from the pay shortcut: the price and the price with a 15% tip are stored, no charge, the screen closes. */
    @Test
    public void paysInCashWithTip() {
        JsonObject booking = appointment(77, 5, 900, 1, -60, "Confirmed", "Cash");
        int charges = StubServer.rows("Charges").size();
        UActivityPay pay = openPayment(booking);

        pay.onPriceChanged("80");
        // Option 3 is 15%: 80 × 1.15 = 92 is stored as TotalPrice, while OriginalPrice keeps 80.
        tip(pay, 3);
        pay.pay();
        await(pay::isFinishing);

        assertEquals(80, booking.get("OriginalPrice").getAsLong());
        assertEquals(92, booking.get("TotalPrice").getAsLong());
        assertEquals("Cash", text(booking, "PaymentMethod"));
        assertEquals(charges, StubServer.rows("Charges").size());
    }

    /** The pay shortcut of a home or My appointments card: the appointment opens and goes on to paying. */
    static UActivityPay openPayment(JsonObject booking) {
        // startPayment opens the appointment screen, which goes on to the pay screen by itself,
        // hence the two next calls.
        UActivityHome home = (UActivityHome) launchSignedIn();
        UActivityAppointment.startPayment(home, booking.get("AppointmentID").getAsLong());
        UActivityAppointment shown = (UActivityAppointment) next(home);
        return (UActivityPay) next(shown);
    }

    static void choosePayMethod(UActivityAppointment shown, int option) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shown.clickAction(Action.ChangePayMethod);
        // Waiting for a newer showing alert keeps the item click from landing on a dialog left
        // from an earlier step.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    static void tip(UActivityPay pay, int option) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        pay.clickTip();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        UserAppointmentDetailsInteractor details = field(pay, "interactor");
        // The option index is mapped to a percent through the inline array {0, 5, 10, 15, 20}, so
        // an option above 4 throws ArrayIndexOutOfBoundsException. The wait makes sure the
        // interactor holds the tip before pay is called.
        await(() -> details.getTipPercent() == new int[] {0, 5, 10, 15, 20}[option]);
    }

    static void enterCoupon(UActivityAppointment shown, String code) {
        shown.clickAction(Action.AddCoupon);
        // The dialog is taken right after the click, without waiting.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static JsonObject user() {
        // get() throws if the user with id DANA is missing; each call searches the stub rows
        // again.
        return StubServer.rows("Users").stream().filter(u -> u.get("UserID").getAsLong() == DANA).findFirst().get();
    }

    /** Dana's stored card (as the card settings leave it), or none; a token the gateway stand-in knows. */
    static void setCard(String token) {
        user().addProperty("CreditCardToken", token);
        // CVV and expiry are blanked along with an empty token; otherwise they get fixed values.
        user().addProperty("CreditCardCVV", token.isEmpty() ? "" : "123");
        user().addProperty("CreditCardExpDate", token.isEmpty() ? "" : "1230");
        if (!token.isEmpty()) {
            // nextId gives the new token row a fresh ID.
            StubServer.rows("CardTokens").add(json("ID", nextId("CardTokens", "ID"), "Token", token, "Last4", "1111"));
        }
    }
}
