/*
 * Collects optional details (floor, entrance, apartment, directions) through chained setters
 * around a fixed location and street text. build() then hands them all to the full Address
 * constructor. Details never set reach that constructor as null and go through its normalization.
 * Setters can be called in any order, and build() can be called more than once.
 */
package com.prinorel.quando.model;

public class AddressBuilder {
    private String apartment;

    private String directions;
    private String entrance;
    private String floor;
    private final Location location;
    private final String address;

    public AddressBuilder(Location location, String address) {
        this.location = location;
        this.address = address;
    }

    public AddressBuilder apartment(String apartment) {
        this.apartment = apartment;
        return this;
    }

    public Address build() {
        return new Address(location, address, floor, entrance, apartment, directions);
    }

    public AddressBuilder directions(String directions) {
        this.directions = directions;
        return this;
    }

    public AddressBuilder entrance(String entrance) {
        this.entrance = entrance;
        return this;
    }

    public AddressBuilder floor(String floor) {
        this.floor = floor;
        return this;
    }
}
