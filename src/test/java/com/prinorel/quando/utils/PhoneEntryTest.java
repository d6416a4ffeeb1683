/*
 * Checks phone input rules without the app's start-up. FormatPhone keeps only digits and a plus
 * sign, up to 15 characters, as text is typed. PhoneValidator puts numbers into international form
 * with the country prefix, checks mobile and landline numbers, and returns an empty string when
 * there is no country.
 */
package com.prinorel.quando.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.prinorel.quando.config.Language;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.view.base.format.FormatPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The phone number rules that sign-in (client and business) rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the phone rules need none of the app's start-up
public class PhoneEntryTest {
    /**
     * Fixture country with the +972 prefix and Sunday-start weeks, passed to every validator call.
     */
    private final Country israel = new Country(1, "il", Language.Hebrew, "+972", 9, 8, "Israel", null, "₪", true,
            DayOfSundayWeek.Sunday);

    @Test
    public void phoneFieldKeepsDigitsAndPlusUpToFifteen() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.addTextChangedListener(new FormatPhone());
        edit.setText("+972-50 abc 1234567890123");
        // Letters, dashes and spaces are stripped, giving "+972501234567890123", which is then cut
        // to its first 15 characters.
        assertEquals("+97250123456789", edit.getText().toString());
    }

    @Test
    public void mobileNumbersNormalizeWithTheCountryPrefix() {
        // The leading 0 of a local number is replaced by +972; the next line shows that a spaced
        // international form gives the same result.
        assertEquals("+972501234567", PhoneValidator.normalize(israel, "050-1234567"));
        assertEquals("+972501234567", PhoneValidator.normalize(israel, "+972 50 123 4567"));
        assertTrue(PhoneValidator.isValidMobilePhone(israel, "0501234567"));
        // Nine digits, one short, so the number is not a valid mobile.
        assertFalse(PhoneValidator.isValidMobilePhone(israel, "050123456"));
        assertTrue(PhoneValidator.isValidLandlinePhone(israel, "03-1234567"));
        // With a null country, normalize returns an empty string instead of failing.
        assertEquals("", PhoneValidator.normalize(null, "0501234567"));
    }
}
