package com.prinorel.quando.model;

/**
 * An area a portable business serves, as the server lists it: its id and its translated name.
 */
public class CoverageArea implements Id {

    public final long id;
    public final String name;

    public CoverageArea(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
