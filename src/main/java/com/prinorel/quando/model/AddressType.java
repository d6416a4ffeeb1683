/*
 * Enumerates the categories an address can be tagged with.
 */
package com.prinorel.quando.model;

public enum AddressType {
    Business, Home, Current, Other, Saved
}
