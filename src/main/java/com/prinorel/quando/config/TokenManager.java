/*
 * Keeps the device token in local storage and derives a daily token by hashing a fixed prefix, the
 * current UTC date and the server key with SHA-256. The derived token is cached in memory and
 * recomputed when the UTC date changes or the server key is reset. Without a server key the token
 * is empty.
 */
package com.prinorel.quando.config;

import com.prinorel.quando.Config;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.utils.SHA256;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.ISODateTimeFormat;

public class TokenManager {

    private static final String DEVICE_TOKEN = "TokenManager_DeviceToken";
    private String serverKey = "";
    private String quandoToken = "";
    private LocalDate quandoTokenCreated = TimeUtils.ZERODATE;

    public String getDeviceToken() {
        // Returns "" instead of null when no device token has been saved.
        return StringUtils.defaultString(Config.get().getLocalStorage().load(DEVICE_TOKEN));
    }

    public String getQuandoToken() {
        String result;
        if (StringUtils.isBlank(serverKey)) {
            result = "";
        } else {
            LocalDate utcDate = LocalDate.now(DateTimeZone.UTC);
            // The cache is rebuilt on the first call after UTC midnight, or after setServerKey has
            // cleared it.
            if (StringUtils.isBlank(quandoToken) || !quandoTokenCreated.equals(utcDate)) {
                createQuandoToken(utcDate);
            }
            result = quandoToken;
        }

        return result;
    }

    public void setDeviceToken(String token) {
        Config.get().getLocalStorage().save(DEVICE_TOKEN, token);
    }

    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
        // Clearing the cached token and its date forces getQuandoToken to hash with the new key.
        this.quandoToken = "";
        this.quandoTokenCreated = TimeUtils.ZERODATE;
    }

    private void createQuandoToken(LocalDate utcDate) {
        // basicDate renders the date as eight digits, yyyyMMdd, with no separators.
        this.quandoToken = SHA256.sha256Hex("TOKEN_SALT_PLACEHOLDER" + utcDate.toString(ISODateTimeFormat.basicDate()) + serverKey);
        this.quandoTokenCreated = utcDate;
    }

}
