/*
 * Holds the UI text for one language. It looks up each key with a fallback to shared defaults,
 * fills "[XX]" placeholders in order, and picks arrows, brackets and direction marks by the
 * language's text direction.
 */
package com.prinorel.quando.config;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class Strings {

    public static final String CROWN = "♛";
    public static final String LEFT_BRACKET = "(";
    public static final String LEFT_TO_RIGHT_MARK = "\u200e";
    public static final String LTR_ARROW = "▶";
    private static final String PLACEHOLDER = "[XX]";
    public static final String RIGHT_BRACKET = ")";
    public static final String RIGHT_TO_LEFT_MARK = "\u200f";
    public static final String RTL_ARROW = "◀";

    private final Language language;
    private final Map<String, String> values;
    /**
     * Built once when the class loads and shared by every instance as the fallback text.
     */
    private static final Map<String, String> defaults = StringsDefaults.create();

    public Strings(Language language, Map<String, String> values) {
        this.language = language;
        this.values = values;
    }

    public String get(String key) {
        String result = values.get(key);
        // An empty or whitespace-only translation also falls back; a key with no default yields ""
        // instead of null.
        if (StringUtils.isBlank(result)) {
            result = StringUtils.defaultString(defaults.get(key));
        }
        return result;
    }

    public String getArrow() {
        return language.isRtl() ? RTL_ARROW : LTR_ARROW;
    }

    public String getCloseBracket() {
        // For right-to-left languages the brackets are swapped, so the close bracket is "(" and
        // the open bracket is ")".
        return language.isRtl() ? LEFT_BRACKET : RIGHT_BRACKET;
    }

    public String getDirectionMark() {
        return language.isRtl() ? RIGHT_TO_LEFT_MARK : LEFT_TO_RIGHT_MARK;
    }

    public Language getLanguage() {
        return language;
    }

    public String getOpenBracket() {
        return language.isRtl() ? RIGHT_BRACKET : LEFT_BRACKET;
    }

    public String getReplace(String key, String... values) {
        String result = get(key);
        for (String replacement : values) {
            // Each replacement fills the first remaining placeholder, so the order of the
            // arguments matters; "[XX] of [XX]" with "3", "5" gives "3 of 5". Extra replacements
            // are ignored and missing ones leave "[XX]" in the text.
            result = StringUtils.replaceOnce(result, PLACEHOLDER, replacement);
        }
        return result;
    }

    public boolean isEmpty() {
        // True both when the map is null and when it is empty.
        return MapUtils.isEmpty(values);
    }

}
