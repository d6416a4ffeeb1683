/*
 * Names three marketing types and parses a name into one, using Call whenever the name is null or
 * matches none exactly.
 */
package com.prinorel.quando.model.marketing;

import org.apache.commons.lang3.EnumUtils;

public enum MarketingType {
    All,
    User,
    Call;

    public static MarketingType parse(String name) {
        MarketingType type = EnumUtils.getEnum(MarketingType.class, name);

        if (type == null) {
            type = MarketingType.Call;
        }

        return type;
    }
}
