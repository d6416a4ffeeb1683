package com.prinorel.quando.view.layout.client.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.model.marketing.MarketingMessage;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The client home's cards: a marketing message is swiped away sideways. */
@RunWith(RobolectricTestRunner.class)
public class UActHomeViewTest {

    /** Robolectric makes a new App for each test, and App sets the one Picasso a process may have. */
    @After
    public void dropPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    public static class RecordingActivity extends UActivityHome {
        final List<MarketingMessage> dismissed = new ArrayList<>();

        @Override
        public void onDismissMessage(MarketingMessage message) {
            dismissed.add(message);
        }
    }

    @Test
    public void aSwipePastAThirdDismissesTheMessageCardAndAShortOneDoesNot() {
        ActivityController<RecordingActivity> controller = Robolectric.buildActivity(RecordingActivity.class).create();
        RecordingActivity activity = controller.get();
        UActHomeView home = new UActHomeView(activity);
        // Shown, so the cards' slide animations run.
        activity.setContentView(home);
        controller.start().resume().visible();
        LinearLayout cards = cardLayout(home);
        MarketingMessage message = new MarketingMessage(1, 2, "Title", "Text",
                new MarketingCard(3, null, true, "card", "", "", "", "", "", "", "", "Sub", ""), "Biz");
        // Added as bindMarketingMessages adds each message.
        MarketingMessageCard card = new MarketingMessageCard(activity, message);
        cards.addView(card, -1, -2);
        cards.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        cards.layout(0, 0, 600, cards.getMeasuredHeight());
        float y = card.getHeight() / 2f;

        // 60 px slowly: under a third of 600, so the card slides back.
        swipe(cards, y, 1000, 100, 130, 160);
        assertEquals(0, activity.dismissed.size());
        assertEquals(0f, card.getTranslationX(), 0.01);
        assertSame(cards, card.getParent());

        swipe(cards, y, 300, 100, 200, 350);
        assertEquals(1, activity.dismissed.size());
        assertSame(message, activity.dismissed.get(0));
        assertEquals(-1, cards.indexOfChild(card));
    }

    /** Down at the first x, moves through the rest, up at the last, over the given milliseconds. */
    private static void swipe(ViewGroup cards, float y, long millis, float... xs) {
        long down = 1000;
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(down, down + millis * i / (xs.length - 1), action, xs[i], y, 0);
            cards.dispatchTouchEvent(ev);
            ev.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** inner is the scroll's only child; the card layout is the last view it holds. */
    private static LinearLayout cardLayout(UActHomeView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ScrollView) {
                ViewGroup inner = (ViewGroup) ((ScrollView) view.getChildAt(i)).getChildAt(0);
                return (LinearLayout) inner.getChildAt(inner.getChildCount() - 1);
            }
        }
        throw new AssertionError("no scroll");
    }
}
