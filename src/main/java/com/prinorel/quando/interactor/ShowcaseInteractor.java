/*
 * Keeps a persisted shown flag for each in-app showcase hint and looks up each hint's title and
 * text in the loaded strings. markShown stores "true" in local storage under a key built from the
 * showcase name, shouldShow reads that key back, and clear writes "false" for every showcase. The
 * enum holds only string keys, and each getter resolves its key in the data holder's string table
 * at call time.
 */
package com.prinorel.quando.interactor;

import com.prinorel.quando.Config;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class ShowcaseInteractor extends Interactor {
    /**
     * Joined with the enum constant's name to form each storage key, for example
     * ShowcaseInteractor_U_HOME_SEARCH, so renaming a constant starts its flag afresh.
     */
    private static final String TAG = "ShowcaseInteractor_";

    public static void clear() {
        for (Showcase showcase : Showcase.values()) {
            Config.get().getLocalStorage().save(tag(showcase), String.valueOf(false));
        }
    }

    public static void markShown(Showcase showcase) {
        Config.get().getLocalStorage().save(tag(showcase), String.valueOf(true));
    }

    /**
     * A showcase that was never saved loads as null, which BooleanUtils reads as false, so it is
     * shown; it is hidden only once a value that BooleanUtils reads as true is stored.
     */
    public static boolean shouldShow(Showcase showcase) {
        return !BooleanUtils.toBoolean(Config.get().getLocalStorage().load(tag(showcase)));
    }

    private static String tag(Showcase showcase) {
        return TAG + showcase.name();
    }

    public enum Showcase {
        U_HOME_SEARCH("CSHOWCASE_HOME_SEARCH_TITLE", "CSHOWCASE_HOME_SEARCH_TEXT"),
        U_BUS_LIST_ORDER("CSHOWCASE_SEARCH_ORDER_TITLE", "CSHOWCASE_SEARCH_ORDER_TEXT"),
        U_BUS_LIST_SERVICE("CSHOWCASE_SEARCH_SERVICE_TITLE", "CSHOWCASE_SEARCH_SERVICE_TEXTS"),
        U_BUS_LIST_OTHER("CSHOWCASE_SEARCH_EXTRA_TITLE", "CSHOWCASE_SEARCH_EXTRA_TEXT"),
        U_BUS_LIST_LOCATION("CSHOWCASE_SEARCH_LOCATION_TITLE", "CSHOWCASE_SEARCH_LOCATION_TEXT"),
        U_EMERGENCY_EMERGENCY("CSHOWCASE_EMERGENCY_HEADER_TITLE", "CSHOWCASE_EMERGENCY_HEADER_TEXT"),
        U_APT_ACTIONS("CSHOWCASE_APT_ACTIONS_TITLE", "CSHOWCASE_APT_ACTIONS_TEXT"),
        U_BOOK_HOW_TO_PAY("CSHOWCASE_BOOK_HOWTOPAY_TITLE", "CSHOWCASE_BOOK_HOWTOPAY_TEXT"),
        B_HOME_MENU("BSHOWCASE_HOME_MENU_TITLE", "BSHOWCASE_HOME_MENU_TEXT"),
        B_CAL_DAYWEEK("BSHOWCASE_CAL_DAYWEEK_TITLE", "BSHOWCASE_CAL_DAYWEEK_TEXT"),
        B_CAL_MONTHS("BSHOWCASE_CAL_MONTHS_TITLE", "BSHOWCASE_CAL_MONTHS_TEXT"),
        B_CAL_WEEKS("BSHOWCASE_CAL_WEEKS_TITLE", "BSHOWCASE_CAL_WEEKS_TEXT"),
        B_CAL_NEWAPT("BSHOWCASE_CAL_NEWAPT_TITLE", "BSHOWCASE_CAL_NEWAPT_TEXT"),
        B_CUSTOMERS_FAVS("BSHOWCASE_CLIENTS_FAVS_TITLE", "BSHOWCASE_CLIENTS_FAVS_TEXT",
                "BSHOWCASE_CLIENTS_FAVS_SECOND_TITLE", "BSHOWCASE_CLIENTS_FAVS_SECOND_TEXT"),
        B_CUSTOMERS_NEW("BSHOWCASE_CLIENTS_ADD_TITLE", "BSHOWCASE_CLIENTS_ADD_TEXT"),
        B_APT_ACTIONS("BSHOWCASE_APT_ACTIONS_TITLE", "BSHOWCASE_APT_ACTIONS_TEXT");

        /**
         * The two-argument constructor sets both second keys to null, and only B_CUSTOMERS_FAVS
         * supplies them, so for the other constants the second getters look up a null key.
         */
        private final String titleKey, textKey, secondTitleKey, secondTextKey;

        Showcase(String titleKey, String textKey) {
            this(titleKey, textKey, null, null);
        }

        Showcase(String titleKey, String textKey, String secondTitleKey, String secondTextKey) {
            this.titleKey = titleKey;
            this.textKey = textKey;
            this.secondTitleKey = secondTitleKey;
            this.secondTextKey = secondTextKey;
        }

        public String getSecondText() {
            return Config.get().getDataHolder().getStrings().get(secondTextKey);
        }

        public String getSecondTitle() {
            return Config.get().getDataHolder().getStrings().get(secondTitleKey);
        }

        public String getText() {
            return Config.get().getDataHolder().getStrings().get(textKey);
        }

        public String getTitle() {
            return Config.get().getDataHolder().getStrings().get(titleKey);
        }

        /**
         * Only the second title key is checked, so a constant with a second text key but no second
         * title key would report false.
         */
        public boolean hasSecondText() {
            return StringUtils.isNotBlank(secondTitleKey);
        }
    }

    private ShowcaseInteractor() {
    }
}
