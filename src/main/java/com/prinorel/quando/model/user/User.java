/*
 * Holds a customer's profile: names, phone, home address, stored card details, birth and wedding
 * dates, favourite business ids, language and country symbol. Most members are plain accessors.
 * The derived ones build their values from those fields: the full name, the card's last four
 * characters, a default image, whether a card is present, and whether a birthday or anniversary
 * falls this week.
 */
package com.prinorel.quando.model.user;

import com.prinorel.quando.config.Language;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.Id;
import com.prinorel.quando.model.Name;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.utils.NameValidator;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.StrJoiner;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.YearMonth;

public class User implements Id, Name {

	private long id;
	private String firstName;
	private String lastName;
	private String phoneNumber;
	/**
	 * Starts as Address.EMPTY rather than null, so comparisons such as getHomeAddress().getId() in
	 * the presenters work on a new user.
	 */
	private Address homeAddress = Address.EMPTY;
	private String ccToken;
	private String ccCVV;
	private YearMonth ccExpDate;
	private LocalDate dob;
	private LocalDate weddingDay;
	private String email;
	private String imageUrl = "";
	/**
	 * setFavoriteBusinesses replaces this reference, and the copy constructor shares it.
	 */
	private List<Long> favoriteBusinesses = new SafeList<Long>();
	private Language language = Language.English;
	/**
	 * A new user counts as a customer until set otherwise.
	 */
	private boolean quandoCustomer = true;
	private String countrySymbol = "";

	public User() {

	}

	/*
	 * Copy Constructor
	 */
	public User(User user) {
		// Copies each field reference one by one, so the copy and the original share mutable
		// objects.
		this.id = user.id;
		this.firstName = user.firstName;
		this.lastName = user.lastName;
		this.imageUrl = user.imageUrl;
		this.phoneNumber = user.phoneNumber;
		this.homeAddress = user.homeAddress;
		this.ccToken = user.ccToken;
		this.ccCVV = user.ccCVV;
		this.ccExpDate = user.ccExpDate;
		this.dob = user.dob;
		this.weddingDay = user.weddingDay;
		// The same list object is shared, so adding a favourite through the copy also changes the
		// original.
		this.favoriteBusinesses = user.favoriteBusinesses;
		this.email = user.email;
		this.language = user.language;
		this.quandoCustomer = user.quandoCustomer;
		this.countrySymbol = user.countrySymbol;
	}

	public String getCcCVV() {
		return ccCVV;
	}

	public YearMonth getCcExpDate() {
		return ccExpDate;
	}

	public String getCCLast4Digits() {
		// Takes the last four characters of the token; a token shorter than four characters is
		// returned whole, and null stays null.
		return StringUtils.substring(ccToken, -4);
	}

	public String getCcToken() {
		return ccToken;
	}

	public String getCountrySymbol() {
		return countrySymbol;
	}

	public LocalDate getDob() {
		return dob;
	}

	public String getEmail() {
		return email;
	}

	public List<Long> getFavoriteBusinesses() {
		return favoriteBusinesses;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getFullName() {
		// Joins the first and last name with one space; getName and HighlightedUser's matching
		// both rely on this.
		return StrJoiner.on(" ").join(firstName, lastName);
	}

	public Address getHomeAddress() {
		return homeAddress;
	}

	@Override
	public long getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImageUrlOrDefault() {
		// A blank or null URL falls back to the fixed default picture.
		return StringUtils.isBlank(imageUrl) ? "http://images.app.example/images/defaults/defaultUser.png" : imageUrl;
	}

	public Language getLanguage() {
		return language;
	}

	public String getLastName() {
		return lastName;
	}

	@Override
	public String getName() {
		return getFullName();
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public LocalDate getWeddingDay() {
		return weddingDay;
	}

	public boolean hasCC() {
		// True only when the token and the CVV are both non-blank and an expiry month is set.
		return StringUtils.isNoneBlank(ccToken, ccCVV) && ccExpDate != null;
	}

	public boolean isAnniversaryThisWeek(DayOfSundayWeek weekStart) {
		// Delegates to TimeUtils with the caller's week start; weddingDay stays null unless it was
		// set.
		return TimeUtils.isThisWeek(weddingDay, weekStart);
	}

	public boolean isBirthdayThisWeek(DayOfSundayWeek weekStart) {
		return TimeUtils.isThisWeek(dob, weekStart);
	}

	public boolean isFavorite(long businessId) {
		// The long is boxed to Long, so the list's equals-based contains compares by value.
		return favoriteBusinesses.contains(businessId);
	}

	public boolean isQuandoCustomer() {
		return quandoCustomer;
	}

	public void setCcCVV(String ccCVV) {
		this.ccCVV = ccCVV;
	}

	public void setCcExpDate(YearMonth ccExpDate) {
		this.ccExpDate = ccExpDate;
	}

	public void setCcToken(String ccToken) {
		this.ccToken = ccToken;
	}

	public void setCountrySymbol(String countrySymbol) {
		this.countrySymbol = countrySymbol;
	}

	public void setDob(LocalDate dob) {
		this.dob = dob;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFavoriteBusinesses(List<Long> favoriteBusinesses) {
		this.favoriteBusinesses = favoriteBusinesses;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setFullName(String fullname) {
		// Relies on NameValidator returning at least two elements, the first name and then the
		// last name.
		String[] names = NameValidator.getFirstLastName(fullname);
		setFirstName(names[0]);
		setLastName(names[1]);
	}

	public void setHomeAddress(Address address) {
		homeAddress = address;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setQuandoCustomer(boolean isQuandoCustomer) {
		this.quandoCustomer = isQuandoCustomer;
	}

	public void setWeddingDay(LocalDate weddingDay) {
		this.weddingDay = weddingDay;
	}
}
