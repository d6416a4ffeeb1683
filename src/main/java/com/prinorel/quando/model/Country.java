/*
 * Immutable country settings: id, symbol, default language, phone prefix and number lengths, name,
 * flag URL, currency symbol, default marker and first weekday. The constructor upper-cases the
 * symbol and keeps only the digits of the phone prefix. isSame identifies countries by that symbol
 * alone.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.config.Language;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.utils.Utils;

import org.apache.commons.lang3.StringUtils;

public class Country {

    public final long id;

    public final String symbol;

    public final Language defaultLanguage;

    public final String phonePrefix;

    public final int mobileNumberLength;

    public final int landlineNumberLength;

    public final String name;

    public final String flagUrl;

    public final String currencySymbol;

    public final boolean isDefault;

    public final DayOfSundayWeek startOfWeek;

    public Country(final long id, final String symbol, final Language defaultLanguage, final String phonePrefix,
	    final int mobileNumberLength, final int landlineNumberLength,
	    final String name, final String flagUrl, final String currencySymbol, final boolean isDefault,
	    final DayOfSundayWeek startOfWeek) {
	this.id = id;
	// Upper-casing uses the English locale, so the result does not change with the device's
	// locale; a symbol "il" is stored as "IL".
	this.symbol = StringUtils.upperCase(Utils.normalize(symbol), Language.English.getLocale());
	this.defaultLanguage = defaultLanguage;
	// Only digits are kept, so "+44" is stored as "44".
	this.phonePrefix = Utils.stripNonNumbers(phonePrefix);
	this.mobileNumberLength = mobileNumberLength;
	this.landlineNumberLength = landlineNumberLength;
	this.name = name;
	this.flagUrl = flagUrl;
	this.currencySymbol = currencySymbol;
	this.isDefault = isDefault;
	this.startOfWeek = startOfWeek;
    }

    public boolean isSame(final Country other) {
	// Only the symbol is compared, so instances with different ids or names still match.
	return other != null && symbol.equals(other.symbol);
    }

    @Override
    public String toString() {
	return name;
    }
}
