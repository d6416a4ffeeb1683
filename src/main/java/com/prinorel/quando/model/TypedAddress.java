/*
 * Mutable pairing of an address with its address type.
 */
package com.prinorel.quando.model;

public class TypedAddress {
	public AddressType type;
	public Address address;

	public TypedAddress(AddressType type, Address address) {
		this.type = type;
		this.address = address;
	}
}
