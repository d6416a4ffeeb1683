/*
 * Appointment of the Emergency kind, carrying a description and a list of image strings. The list
 * starts as an empty SafeList, while the description starts null.
 */
package com.prinorel.quando.model.appointment;

import com.prinorel.quando.utils.SafeList;

import java.util.List;

public class EmergencyAppointment extends Appointment {
	private List<String> images = new SafeList<>();
	private String description;

	public String getDescription() {
		return description;
	}

	public List<String> getImages() {
		return images;
	}

	@Override
	public AppointmentType getType() {
		return AppointmentType.Emergency;
	}

	@Override
	public boolean isEmergency() {
		return true;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
}
