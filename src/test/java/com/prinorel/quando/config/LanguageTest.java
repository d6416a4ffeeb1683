package com.prinorel.quando.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The language codes the server and the device give, as the app reads them. */
public class LanguageTest {

    @Test
    public void filipinoIsNotTakenForFinnish() {
        assertEquals(Language.Philippines, Language.fromCode("fil"));
        assertEquals(Language.Finnish, Language.fromCode("fi"));
        assertEquals(Language.English, Language.fromCode("en-US"));
    }
}
