/*
 * Opens the drawer's Settings and picks entries in its list dialogs through choose, which taps a
 * line and clicks an item in the dialog it opens. Choices apply only when Save is tapped. For a
 * signed-in user a save restarts the home and updates the user manager, the locale manager and the
 * server row. The calendar test adds a fake calendar cursor, picks a calendar, and then clears it
 * through a confirm dialog. A guest sees only the language and country lines.
 */
package com.prinorel.quando.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.CalendarContract;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.ClientDrawerItem;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.controller.activity.user.UActivitySettings;
import com.prinorel.quando.view.base.DrawableInputLine;
import com.prinorel.quando.view.impl.AnimatingActionButton;

import java.util.Arrays;
import java.util.List;

import org.joda.time.Duration;
import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's Settings; reminder, calendar, language and country, saved on Save. */
public class AccountSettingsTest extends AccountHost {

    @Test
    public void userSetsReminderAndCountry() {
        UActivitySettings settings = drawer(signedInHome(), ClientDrawerItem.Settings);
        List<DrawableInputLine> lines = all(root(settings), DrawableInputLine.class);
        // Item 1 in the reminder list is 15 minutes, and item 1 in the country list is the United
        // States.
        choose(lines.get(2), 1);
        await(() -> App.string("CSETTINGS_15MIN").equals(lines.get(2).getText().toString()));
        choose(lines.get(4), 1);
        await(() -> "United States".equals(lines.get(4).getText().toString()));

        // Saving restarts the user side, so the next started activity is a new home.
        save(settings);
        UActivityHome restarted = (UActivityHome) next(settings);
        await(() -> App.string("CTOAST_CHANGES_SAVED").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Duration.standardMinutes(15), App.config.getUserManager().getRemindDuration());
        assertEquals("US", user(USER).get("CountrySymbol").getAsString());
        // The country reaches the server row, the user's locale and the locale manager.
        assertEquals("US", App.config.getLocaleManager().getLocale(true).country.symbol);
        assertEquals(UActivityHome.class, restarted.getClass());
    }

    @Test
    public void deviceCalendarIsChosenClearedOrMissing() {
        UActivitySettings settings = drawer(signedInHome(), ClientDrawerItem.Settings);
        DrawableInputLine calendar = all(root(settings), DrawableInputLine.class).get(1);
        calendar.performClick();
        // No calendar cursor is registered yet, so the tap shows the no-calendars toast instead of
        // a list.
        await(() -> App.string("CTOAST_SETTINGS_NO_CALENDARS").equals(ShadowToast.getTextOfLatestToast()));

        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Arrays.asList(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
        calendars.setResults(new Object[][]{{7L, "Work"}, {9L, "Family"}});
        // The fake cursor serves two calendars for the Calendars URI: item 0 has ID 7 and item 1
        // ("Family") has ID 9, so choosing item 1 stores ID "9".
        shadowOf(app().getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        choose(calendar, 1);
        await(() -> "Family".equals(calendar.getText().toString()));
        save(settings);
        await(() -> App.string("CTOAST_CHANGES_SAVED").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9", App.config.getUserManager().getSyncCalendar().getId());

        settings.clearCalendar();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> calendar.getText().length() == 0);
        // The second save shows the same toast text as the first, so toasts are reset to keep the
        // wait from matching the old one.
        ShadowToast.reset();
        save(settings);
        await(() -> App.string("CTOAST_CHANGES_SAVED").equals(ShadowToast.getTextOfLatestToast()));
        // After clearing and saving, no sync calendar is set.
        assertNull(App.config.getUserManager().getSyncCalendar());
    }

    @Test
    public void guestChangesLanguageOnly() {
        UActivitySettings settings = drawer(guestHome(), ClientDrawerItem.Settings);
        List<DrawableInputLine> lines = all(root(settings), DrawableInputLine.class);
        assertEquals("language and country only", 2, lines.size());
        String before = App.config.getLocaleManager().getLocale(true).uiLanguage.getLanguageCode();
        // The test picks whichever of the first two languages is not current: if language 0 is
        // current, other is 1, otherwise 0.
        int other = App.config.getDataHolder().getLanguages().get(0).getLanguageCode().equals(before) ? 1 : 0;
        choose(lines.get(0), other);
        save(settings);
        // This consumes the restart that the save triggers, so that the new locale is in place
        // before the check.
        next(settings);
        assertEquals(App.config.getDataHolder().getLanguages().get(other).getLanguageCode(),
                App.config.getLocaleManager().getLocale(true).uiLanguage.getLanguageCode());
    }

    /** Taps the line and picks the item at index in the list dialog it opens. */
    static void choose(DrawableInputLine line, int index) {
        // The previous dialog is remembered so that the wait matches only the dialog this tap
        // opens.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        line.performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // clickOnItem chooses the entry at index in the dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private static void save(UActivitySettings settings) {
        // The first AnimatingActionButton on settings is Save.
        all(root(settings), AnimatingActionButton.class).get(0).performClick();
    }
}
