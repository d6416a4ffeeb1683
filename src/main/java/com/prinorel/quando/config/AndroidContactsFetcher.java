/*
 * Collects phone contacts from the Android Contacts provider as HighlightedUser objects holding a
 * display name and a phone number. The public getContacts wraps doGetContacts and turns any
 * Throwable into an empty list. The inner method queries the phone-number table, skips rows
 * lacking either value, and always closes the cursor.
 */
package com.prinorel.quando.config;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.prinorel.quando.App;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AndroidContactsFetcher {

    /**
     * Restricts the query to contacts that have at least one phone number.
     */
    private static final String SELECTION = "has_phone_number=1";

    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    public static List<HighlightedUser> getContacts() {
        List<HighlightedUser> result;
        try {
            result = doGetContacts();
        } catch (Throwable e) {
            e.printStackTrace();
            result = new SafeList<>();
        }
        return result;
    }

    private static List<HighlightedUser> doGetContacts() {
        List<HighlightedUser> result = new SafeList<>();
        Cursor cur = null;
        try {
            cur = App.instance.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PROJECTION, SELECTION, null, null);
            // A null cursor ends the loop at once, giving an empty list.
            while (cur != null && cur.moveToNext()) {
                String name = cur.getString(0);
                String phoneNumber = cur.getString(1);
                // A row is kept only when both the name and the number are non-blank. The query
                // runs on the phone table, so a contact with several numbers yields one user per
                // number.
                if (StringUtils.isNoneBlank(name, phoneNumber)) {
                    HighlightedUser user = new HighlightedUser();
                    user.setFullName(name);
                    user.setPhoneNumber(phoneNumber);
                    result.add(user);
                }
            }
        } finally {
            Utils.closeQuietly(cur);
        }
        return result;
    }

}
