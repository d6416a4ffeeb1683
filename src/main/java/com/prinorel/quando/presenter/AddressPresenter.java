/*
 * Renders one Address for display. It classifies the address by id against a business's address
 * and a user's home address. It also builds one extended line from the street part plus labelled
 * entrance, apartment, floor and directions parts, with labels taken from the app's localized
 * strings.
 */
package com.prinorel.quando.presenter;

import com.prinorel.quando.Config;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.user.User;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;

public class AddressPresenter {

	private final Address address;

	public AddressPresenter(Address address) {
		this.address = address;
	}

	public TypedAddress getTypedAddress(Business business, User user) {
		// When the id matches both the business and the home address, Business wins; an id
		// matching neither gives Other.
		return address.getId() == business.getAddress().getId() ? new TypedAddress(AddressType.Business, address)
				: address.getId() == user.getHomeAddress().getId() ? new TypedAddress(AddressType.Home, address) : new TypedAddress(AddressType.Other, address);
	}

	public String presentExtendedString() {
		StrBuilder sb = new StrBuilder();

		// A null or empty address yields an empty string.
		if (address == null || address.isEmpty()) {
			return "";
		}

		sb.append(address.address);

		// Each optional part is added only when it is non-blank, as ", label: value"; e.g.
		// entrance B and floor 3 give "Main St 1, <entrance label>: B, <floor label>: 3".
		if (!StringUtils.isBlank(address.entrance)) {
			sb.append(", ");
			sb.append(Config.get().getDataHolder().getStrings().get("CPROFILE_ADDRESS_ENTERANCE") + ": ");
			sb.append(address.entrance);
		}

		if (!StringUtils.isBlank(address.apartment)) {
			sb.append(", ");
			sb.append(Config.get().getDataHolder().getStrings().get("CPROFILE_ADDRESS_APARTMENT") + ": ");
			sb.append(address.apartment);
		}

		if (!StringUtils.isBlank(address.floor)) {
			sb.append(", ");
			sb.append(Config.get().getDataHolder().getStrings().get("CPROFILE_ADDRESS_FLOOR") + ": ");
			sb.append(address.floor);
		}

		if (!StringUtils.isBlank(address.directions)) {
			sb.append(", ");
			sb.append(Config.get().getDataHolder().getStrings().get("CPROFILE_ADDRESS_OTHER") + ": ");
			sb.append(address.directions);
		}

		return sb.toString();
	}
}
