/*
 * Appointment of the Manual kind, carrying a metadata title, source and sync event id. The strings
 * start null and the id starts at zero until set.
 */
package com.prinorel.quando.model.appointment;

public class ManualAppointment extends Appointment {
	private String metadataTitle;
	private String metadataSource;
	private long metadataSyncEventId;

	public String getMetadataSource() {
		return metadataSource;
	}

	public long getMetadataSyncEventId() {
		return metadataSyncEventId;
	}

	public String getMetadataTitle() {
		return metadataTitle;
	}

	@Override
	public AppointmentType getType() {
		return AppointmentType.Manual;
	}

	@Override
	public boolean isManual() {
		return true;
	}

	public void setMetadataSource(String metadataSource) {
		this.metadataSource = metadataSource;
	}

	public void setMetadataSyncEventId(long metadataSyncEventId) {
		this.metadataSyncEventId = metadataSyncEventId;
	}

	public void setMetadataTitle(String metadataTitle) {
		this.metadataTitle = metadataTitle;
	}
}
