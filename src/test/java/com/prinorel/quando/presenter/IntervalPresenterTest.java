package com.prinorel.quando.presenter;

import static org.junit.Assert.assertEquals;

import com.prinorel.quando.Config;
import com.prinorel.quando.ConfigBuilder;
import com.prinorel.quando.config.nativ.NativeConfig;

import android.app.Application;

import java.lang.reflect.Proxy;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How promotion and manual-appointment intervals are shown.
 * Runs on a plain Application (App.onCreate sets Picasso's process-wide singleton, which a second
 * test in the same sandbox cannot set again), so the Config is built here with a blank device.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class IntervalPresenterTest {

    @Before
    public void setUp() {
        Config.setGlobalConfig(new ConfigBuilder().build((NativeConfig) blank(NativeConfig.class)));
    }

    /** Answers 1 for numbers (one CPU core), a blank part for parts, null otherwise. */
    private static Object blank(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) ->
                method.getReturnType() == int.class ? 1 : method.getReturnType().isInterface() ? blank(method.getReturnType()) : null);
    }

    @Test
    public void intervalShowsDayInWordsThenTwentyFourHourTimes() {
        DateTime today = LocalDate.now().toDateTimeAtStartOfDay();
        Interval morning = new Interval(today.plusHours(9), today.plusHours(10).plusMinutes(30));
        assertEquals("09:00-10:30", new IntervalPresenter().presentTimes(morning));
        assertEquals("\u200eToday\u200e, 09:00-10:30", new IntervalPresenter().present(morning, ", "));

        // Another day shows its date; an interval past midnight takes the start's day.
        DateTime day = new DateTime(2024, 3, 5, 22, 0);
        assertEquals("5.3.24, 22:00-01:15", new IntervalPresenter().present(new Interval(day, day.plusHours(3).plusMinutes(15)), ", "));
    }
}
