package com.prinorel.quando.config;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;

/** The Quando-Token header that every request but VersionInit and GetServerKey carries. */
public class TokenManagerTest {
    private final DateTimeZone zone = DateTimeZone.getDefault();

    @After
    public void restoreClock() {
        DateTimeUtils.setCurrentMillisSystem();
        DateTimeZone.setDefault(zone);
    }

    @Test
    public void tokenIsLowerHexSha256OfSaltUtcDayAndServerKey() {
        // 23:30 UTC on 31 Jan is already 1 Feb at +03:00; the token still takes the UTC day.
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(3));
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 1, 31, 23, 30, DateTimeZone.UTC).getMillis());
        TokenManager tokens = new TokenManager();
        assertEquals("", tokens.getQuandoToken());

        tokens.setServerKey("abc");
        // sha256("TOKEN_SALT_PLACEHOLDER20240131abc")
        assertEquals("19a305a5390e99dfad85a8ba5bfff615496f3fb4a3e277d0debf0748c2cb010e", tokens.getQuandoToken());

        // The cached token is rebuilt when the UTC day changes, and when the key changes.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 2, 1, 0, 30, DateTimeZone.UTC).getMillis());
        assertEquals("dded27ae724f0677b86a338f46fc5a123fdcd142ac3a6ae54fee2c0ce502a43e", tokens.getQuandoToken());
        tokens.setServerKey("xyz");
        assertEquals("e195f7ae7550df6b130c881f3be3c71386d9eb549656df7d9e13269bec4ccb86", tokens.getQuandoToken());
    }
}
