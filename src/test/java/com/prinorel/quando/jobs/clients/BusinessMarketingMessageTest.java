/*
 * Exercises the business marketing cards, the payments list and the statistics screens, reading
 * results from toasts, started intents and StubServer rows. The marketing tests pick a card by
 * clicking the first view inside it that has a click listener, then open the inner editor with
 * next. They use sendRefused to confirm each validation toast before a valid send writes a
 * MarketingMessages row. Payments seed a Charges row before the screen opens, and statistics walk
 * from monthly to daily to overall through the action bar.
 */
package com.prinorel.quando.jobs.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.BusinessDrawerItem;
import com.prinorel.quando.controller.activity.business.marketing.BActivityMarketing;
import com.prinorel.quando.controller.activity.business.marketing.BActivityMarketingInner;
import com.prinorel.quando.controller.activity.business.payments.BActivityPaymentDetails;
import com.prinorel.quando.controller.activity.business.payments.BActivityPayments;
import com.prinorel.quando.controller.activity.business.stats.BActivityStatsDaily;
import com.prinorel.quando.controller.activity.business.stats.BActivityStatsMonthly;
import com.prinorel.quando.controller.activity.business.stats.BActivityStatsOverall;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.view.layout.business.marketing.MarketingCardView;
import com.prinorel.quando.view.layout.business.stats.StatsActionBar;
import com.prinorel.stubserver.StubServer;

import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A marketing message, payments received, and statistics. */
public class BusinessMarketingMessageTest extends BusinessClientsHost {

    /**
     * Resets the toast shadow first so a toast left from an earlier step cannot satisfy the wait.
     * The send button is found by its localized label, and the method returns only once the
     * expected refusal toast appears.
     */
    private static void sendRefused(BActivityMarketingInner inner, String toast) {
        ShadowToast.reset();
        text(inner.getWindow().getDecorView(), App.string("GENERAL_SEND")).performClick();
        await(() -> App.string(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void marketingMessageGoesToEveryCustomerOnceTitleAndTextAreThere() {
        BActivityMarketing marketing = drawer(businessHome(), BusinessDrawerItem.Marketing);
        // Cards arrive after the screen opens, so the test waits until at least one
        // MarketingCardView is in the view tree before reading any texts.
        await(() -> !all(marketing.getWindow().getDecorView(), MarketingCardView.class).isEmpty());
        // The card's texts are translation keys, shown in the app's language.
        assertTrue(shows(marketing, "Happy hour") && shows(marketing, "Discounts today") && shows(marketing, "Book"));
        // The second card: a coupon, whose editor dials Quando's support.
        assertTrue(shows(marketing, "A small gift.") && shows(marketing, "Gift your clients with a coupon.") && shows(marketing, "Create coupon"));
        // In view-tree order, index 1 is the coupon card. The click goes to the first view inside
        // it that has a click listener.
        all(all(marketing.getWindow().getDecorView(), MarketingCardView.class).get(1), View.class).stream()
                .filter(View::hasOnClickListeners).findFirst().get().performClick();
        BActivityMarketingInner call = (BActivityMarketingInner) next(marketing);
        assertTrue(shows(call, "In order to offer a coupon to your clients, speak to Quando's business team."));
        // The coupon editor's button starts ACTION_DIAL with a tel: URI built from the support
        // phone string, so the test checks the intent and nothing is dialled.
        text(call.getWindow().getDecorView(), "Call").performClick();
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + App.string("GENERAL_SUPPORT_PHONE"), dial.getDataString());
        // The first card: to all customers.
        all(first(marketing.getWindow().getDecorView(), MarketingCardView.class), View.class).stream()
                .filter(View::hasOnClickListeners).findFirst().get().performClick();
        BActivityMarketingInner inner = (BActivityMarketingInner) next(marketing);
        // Only shown EditTexts are kept, so hidden ones in the layout cannot shift the indexes
        // used below: title at 0, message at 1.
        List<EditText> fields = all(inner.getWindow().getDecorView(), EditText.class).stream().filter(View::isShown).collect(Collectors.toList());
        EditText title = fields.get(0);
        EditText message = fields.get(1);

        // With both fields empty, the message check fires first. With a message but a title of a
        // single space, the title check fires, so a blank title counts as missing.
        sendRefused(inner, "BTOAST_MARKETING_MESSAGE");
        message.setText("20% off all afternoon");
        title.setText(" ");
        sendRefused(inner, "BTOAST_MARKETING_TITLE");
        // Card 1 is the all-customers card, and no row for it may exist after the two refusals.
        assertTrue(StubServer.rows("MarketingMessages").stream().noneMatch(m -> m.get("MarketingCardID").getAsLong() == 1));

        title.setText("Today only");
        text(inner.getWindow().getDecorView(), App.string("GENERAL_SEND")).performClick();
        await(inner::isFinishing);
        assertEquals(App.string("BTOAST_MARKETING_SENT"), ShadowToast.getTextOfLatestToast());
        JsonObject sent = StubServer.rows("MarketingMessages").stream().filter(m -> m.get("MarketingCardID").getAsLong() == 1).findFirst().get();
        // Exactly one row for card 1 shows that the refusals wrote nothing and the valid send
        // wrote once.
        assertEquals(1, StubServer.rows("MarketingMessages").stream().filter(m -> m.get("MarketingCardID").getAsLong() == 1).count());
        assertEquals(13, sent.get("UserID").getAsLong());
        assertEquals("Today only", sent.get("CustomTitle").getAsString());
        assertEquals("20% off all afternoon", sent.get("PersonalMesssage").getAsString());
    }

    @Test
    public void marketingMessageToOneCustomerNeedsTheCustomerChosen() {
        // The row count is taken before the screen opens, so the new message can be found at index
        // sentBefore.
        int sentBefore = StubServer.rows("MarketingMessages").size();
        BActivityMarketing marketing = drawer(businessHome(), BusinessDrawerItem.Marketing);
        // Waits until all three cards are loaded, so the third exists in the adapter.
        await(() -> items(marketing).size() == 3);
        // The third card, below the screen's fold: to one customer.
        ListView list = first(marketing.getWindow().getDecorView(), ListView.class);
        // The third card is below the fold and not in the view tree, so the adapter builds its
        // view directly. Header rows are skipped by adding getHeaderViewsCount, and the first
        // clickable child of that built view is clicked.
        all(list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list), View.class).stream()
                .filter(View::hasOnClickListeners).findFirst().get().performClick();
        BActivityMarketingInner inner = (BActivityMarketingInner) next(marketing);
        // On this card, index 0 is the recipient field, followed by the title and the message.
        List<EditText> fields = all(inner.getWindow().getDecorView(), EditText.class).stream().filter(View::isShown).collect(Collectors.toList());
        fields.get(1).setText("Happy birthday");
        fields.get(2).setText("A gift for you");
        // Title and text are filled but no customer is chosen, so the send is refused with the
        // invalid-user toast.
        sendRefused(inner, "BTOAST_MAR_INVALID_USER");

        // The customer is picked from the suggestions typing offers.
        AutoCompleteTextView to = (AutoCompleteTextView) fields.get(0);
        // The text is set again on each poll because suggestion filtering runs asynchronously. The
        // wait ends when exactly one suggestion matches the typed prefix.
        await(() -> {
            to.setText("yos");
            return to.getAdapter().getCount() == 1;
        });
        // Calls the item click listener directly with position 0 and the adapter's id for it, as a
        // tap on the suggestion would. The field then holds the chosen customer's full name.
        to.getOnItemClickListener().onItemClick(null, null, 0, to.getAdapter().getItemId(0));
        assertEquals("Yossi Cohen", to.getText().toString());
        text(inner.getWindow().getDecorView(), App.string("GENERAL_SEND")).performClick();
        await(inner::isFinishing);
        assertEquals(sentBefore + 1, StubServer.rows("MarketingMessages").size());
        JsonObject sent = StubServer.rows("MarketingMessages").get(sentBefore);
        assertEquals(13, sent.get("UserID").getAsLong());
        // The row carries card 3, the one-customer card, and user 13, the customer picked from the
        // suggestions.
        assertEquals(3, sent.get("MarketingCardID").getAsLong());
        assertEquals("Happy birthday", sent.get("CustomTitle").getAsString());
    }

    @Test
    public void paymentsReadyForPayoutAndTheirDetails() {
        // Seeds one charge of 60 with an empty PaidOutDate before the screen opens. The wait then
        // looks for both the transfer-date label and the amount.
        StubServer.rows("Charges").add(JsonParser.parseString("{\"ChargeID\": 1, \"BookingID\": 4001, \"Code\": \"0\", \"Amount\": 60,"
                + " \"CreatedDate\": \"2015-06-01T10:40:00.000+03:00\", \"PaidOutDate\": \"\"}").getAsJsonObject());
        BActivityPayments payments = drawer(businessHome(), BusinessDrawerItem.Payments);
        await(() -> shows(payments, App.string("BPAYMENT_TRANSFER_DATE") + ": ") && shows(payments, "60"));
        tap(payments, App.string("BPAYMENT_TRANSACTION_DETAILS"));
        BActivityPaymentDetails details = (BActivityPaymentDetails) next(payments);
        await(() -> shows(details, "60"));
    }

    @Test
    public void statisticsMonthlyDailyAndOverall() {
        BActivityStatsMonthly monthly = drawer(businessHome(), BusinessDrawerItem.Statistics);
        await(() -> true);
        // Switching to daily starts the daily screen and finishes the monthly one, so flipping
        // between stat types does not grow the back stack.
        monthly.clickStatType(StatsActionBar.StatsType.Daily);
        BActivityStatsDaily daily = (BActivityStatsDaily) next(monthly);
        assertTrue(monthly.isFinishing());
        daily.clickStatType(StatsActionBar.StatsType.Overall);
        BActivityStatsOverall overall = (BActivityStatsOverall) next(daily);
        // The seed's one completed appointment, 60, since the business joined.
        await(() -> shows(overall, "60"));
        // The since-joined line is built the way the screen builds it: the join date in words is
        // substituted into the localized template. This keeps the check tied to the app's language
        // and date format.
        assertTrue(shows(overall, App.stringReplace("BSTATS_SINCE_JOINED", new DatePresenter().formatDayInWords(new LocalDate(2015, 1, 1)))));
    }
}
