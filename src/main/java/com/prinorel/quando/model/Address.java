/*
 * Immutable address value with a mutable id. The constructor passes every text field through
 * Utils.normalize and replaces a null location with Location.ZERO. The static checks grade an
 * address in steps: present, then non-empty, then valid. Validity also requires a ", " separator
 * in the street text, at least one ASCII digit and at least two letters. EMPTY is a shared
 * sentinel whose id cannot be changed and which always reports itself empty.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.utils.Utils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;

public class Address implements Id {
    /**
     * Shared sentinel; setId is a no-op, so the singleton's id stays 0 whoever calls it, and
     * isEmpty is forced to true.
     */
    public static final Address EMPTY = new Address(Location.ZERO, "") {
        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public void setId(long id) {
            // do nothing
        }
    };

    /**
     * Treats null the same as an empty address, so callers need only one test.
     */
    public static boolean isEmpty(final Address address) {
        return address == null || address.isEmpty();
    }

    /**
     * The checks run in order: not null, not empty, the text contains ", ", then the digit and
     * letter counts. For example, "Main St 5, Town" passes, while "Main Street" fails for lacking
     * both the separator and a digit.
     */
    public static boolean isValid(final Address address) {
        return address != null && !address.isEmpty() && StringUtils.contains(address.address, ", ")
                && isValidInput(address.address);
    }

    public static boolean isValidInput(String address) {
        return isValidInputNumberCount(address) && isValidInputLetterCount(address);
    }

    /**
     * Needs at least two letters as counted by Utils.getLetterCount.
     */
    public static boolean isValidInputLetterCount(String address) {
        return Utils.getLetterCount(address) >= 2;
    }

    /**
     * Needs at least one ASCII digit, such as a house number.
     */
    public static boolean isValidInputNumberCount(String address) {
        return Utils.getAsciiNumberCount(address) >= 1;
    }

    /**
     * Not final, so it can be assigned after construction. It takes part in equals and hashCode,
     * so changing it while the object is a key in a hash set or map breaks lookups.
     */
    private long id;

    public final Location location;
    public final String address;
    public final String floor;
    public final String entrance;
    public final String apartment;
    public final String directions;

    public Address(Location location, String address) {
        this(location, address, "", "", "", "");
    }

    public Address(Location location, String address, String floor, String entrance, String apartment, String directions) {
        // A null location collapses to Location.ZERO, which isEmpty then reports as empty.
        this.location = location == null ? Location.ZERO : location;
        this.address = Utils.normalize(address);
        this.floor = Utils.normalize(floor);
        this.entrance = Utils.normalize(entrance);
        this.apartment = Utils.normalize(apartment);
        this.directions = Utils.normalize(directions);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (!(obj instanceof Address)) {
            result = false;
        } else {
            Address other = (Address) obj;
            // The id is compared first, so two addresses with identical text and location but
            // different ids are unequal.
            if (id != other.id) {
                result = false;
            } else if (!location.equals(other.location)) {
                result = false;
            } else if (!address.equals(other.address)) {
                result = false;
            } else if (!apartment.equals(other.apartment)) {
                result = false;
            } else if (!directions.equals(other.directions)) {
                result = false;
            } else if (!entrance.equals(other.entrance)) {
                result = false;
            } else if (!floor.equals(other.floor)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int by XORing its high and low halves, then mixes in the
        // same fields that equals compares.
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + location.hashCode();
        result = prime * result + address.hashCode();
        result = prime * result + apartment.hashCode();
        result = prime * result + directions.hashCode();
        result = prime * result + entrance.hashCode();
        result = prime * result + floor.hashCode();
        return result;
    }

    public boolean isEmpty() {
        // An unset location or blank street text makes the address empty, even when floor,
        // entrance or other details are filled.
        return location.isZero() || StringUtils.isBlank(address);
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // appendSeparator adds the space only when the builder already holds text, so a blank
        // address yields just "(location)".
        return new StrBuilder()
                .append(address)
                .appendSeparator(" ")
                .append("(").append(location).append(")")
                .toString();
    }
}
