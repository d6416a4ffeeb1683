/*
 * Lists the supported languages, each with an ISO language code, an optional region code, a native
 * display name and a Locale built from the two codes. fromCode maps a language tag to a constant,
 * and fromName maps a constant name back, each with its own fallback. The other methods expose the
 * codes, the locale, a hyphen-joined full code and whether the language is written right to left.
 */
package com.prinorel.quando.config;

import com.prinorel.quando.utils.StrJoiner;

import java.util.Locale;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

public enum Language {
    /**
     * Only English and Hebrew carry a region code; every other constant leaves it empty.
     */
    English("en", "US", "English"),
    Hebrew("he", "IL", "עברית"),
    Afrikaans("af", "", "Afrikaans"),
    Albanian("sq", "", "shqip"),
    Arabic("ar", "", "العربية"),
    Belarusian("be", "", "беларускі"),
    Bulgarian("bg", "", "български"),
    Catalan("ca", "", "català"),
    Chinese("zh", "", "中文"),
    Croatian("hr", "", "hrvatski"),
    Czech("cs", "", "čeština"),
    Danish("da", "", "Dansk"),
    Dutch("nl", "", "Nederlands"),
    Estonian("et", "", "Eesti"),
    Finnish("fi", "", "suomi"),
    French("fr", "", "français"),
    Galicia("gl", "", "Gallegan"),
    German("de", "", "Deutsch"),
    Greek("el", "", "Ελληνικά"),
    Haitian("ht", "", "Haitian"),
    Hindi("hi", "", "हिंदी"),
    Hungarian("hu", "", "magyar"),
    Icelandic("is", "", "íslenska"),
    Indonesian("id", "", "Bahasa Indonesia"),
    Irish("ga", "", "Gaeilge"),
    Italian("it", "", "italiano"),
    Japanese("ja", "", "日本語"),
    Korean("ko", "", "한국어"),
    Latvian("lv", "", "Latviešu"),
    Lithuanian("lt", "", "Lietuvių"),
    Macedonian("mk", "", "македонски"),
    Malay("ms", "", "Bahasa Melayu"),
    Maltese("mt", "", "Malti"),
    Norwegian("no", "", "norsk"),
    Persian("fa", "", "Persian"),
    Philippines("fil", "", "Filipino"),
    Polish("pl", "", "polski"),
    Portuguese("pt", "", "português"),
    Romanian("ro", "", "română"),
    Russian("ru", "", "русский"),
    Serbian("sr", "", "Српски"),
    Slovak("sk", "", "Slovenčina"),
    Slovenian("sl", "", "Slovenščina"),
    Spanish("es", "", "español"),
    Swahili("sw", "", "Swahili"),
    Swedish("sv", "", "svenska"),
    Thai("th", "", "ไทย"),
    Turkish("tr", "", "Türkçe"),
    Ukrainian("uk", "", "українська"),
    Vietnamese("vi", "", "Tiếng Việt"),
    Welsh("cy", "", "Welsh"),
    Yiddish("yi", "", "Yiddish");

    /**
     * Only the first two characters are compared, so "en-US" and "en_GB" both give English; the
     * three-letter Filipino code is checked in full first. Null or unrecognised input falls back
     * to English.
     */
    public static Language fromCode(String langISOcode) {
        String code = StringUtils.left(langISOcode, 2);

        // Checked before the two-letter comparison, since cutting "fil" to "fi" would match
        // Finnish.
        if (StringUtils.equalsIgnoreCase(StringUtils.left(langISOcode, 3), Philippines.ISOCode)) { return Philippines; }

        if (StringUtils.equalsIgnoreCase(code, "iw")) { return Hebrew; } // legacy code for Hebrew
        else if (StringUtils.equalsIgnoreCase(code, "ji")) { return Yiddish; } // legacy code for Yiddish
        else if (StringUtils.equalsIgnoreCase(code, "in")) { return Indonesian; } // legacy code for Indonesian

        // The first constant whose code equals the two-letter prefix wins. Philippines can never
        // match here because its code has three letters.
        for (Language language : Language.values()) {
            if (StringUtils.equalsIgnoreCase(code, language.ISOCode)) { return language; }
        }

        return English;
    }

    public static Language fromName(String name) {
        // EnumUtils.getEnum matches the constant name exactly, case included, and returns null for
        // null or unknown names. The fallback here is Hebrew, unlike English in fromCode.
        Language language = EnumUtils.getEnum(Language.class, name);
        return language == null ? Hebrew : language;
    }

    private final String countryCode;
    private final String displayName;
    private final String ISOCode;
    private final Locale locale;

    Language(String ISOcode, String countryCode, String displayName) {
        this.ISOCode = ISOcode;
        this.countryCode = countryCode;
        this.displayName = displayName;
        // An empty country code gives a language-only Locale.
        this.locale = new Locale(ISOcode, countryCode);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFullCode() {
        // For English this gives "en-US".
        return StrJoiner.on("-").join(ISOCode, countryCode);
    }

    public String getLanguageCode() {
        return ISOCode;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean isRtl() {
        // Hebrew, Arabic, Persian and Yiddish are the only right-to-left constants.
        switch (this) {
            case Hebrew:
            case Arabic:
            case Persian:
            case Yiddish:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the constant name, such as "Hebrew", which fromName maps back to the same constant;
     * the display name is kept separately.
     */
    @Override public String toString() { return name(); }
}
