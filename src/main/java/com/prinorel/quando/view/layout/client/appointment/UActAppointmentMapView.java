/*
 * Shows a map with two markers: the appointment location and a second location given to bind,
 * titled with the business name. The camera is then moved so both markers fit. The GoogleMap
 * arrives asynchronously from the constructor, and bind does nothing until it has. setBusinessName
 * should be called before bind, because the title is read when the marker is created.
 */
package com.prinorel.quando.view.layout.client.appointment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityAppointmentMap;
import com.prinorel.quando.interactor.user.OnHisWayMapInteractor;
import com.prinorel.quando.model.Location;

public class UActAppointmentMapView extends MapView {
	private GoogleMap map;
	private Marker aptMarker, spMarker;
	private String name;

	public UActAppointmentMapView(UActivityAppointmentMap activity) {
		super(activity);
		getMapAsync(googleMap -> map = googleMap);
	}

	/**
	 * Each call replaces both markers and then animates the camera to the bounds of the two
	 * positions, with 40 dp of padding.
	 */
	public void bind(OnHisWayMapInteractor interactor, Location spLoc) {
		// A bind that arrives before the map is ready is dropped and not retried, so the caller
		// must bind again later.
		if (map != null) {
			if (aptMarker != null)
				aptMarker.remove();
			if (spMarker != null)
				spMarker.remove();
			createAptMarker(interactor);
			createSPMarker(spLoc);

			// Both markers were just created above, so these positions are always the freshly
			// bound ones.
			LatLngBounds bounds = new LatLngBounds.Builder().include(aptMarker.getPosition()).include(spMarker.getPosition()).build();
			map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, Density.cdp(40)));
		}
	}

	public void setBusinessName(String name) {
		this.name = "\u200e"+name; //forcing LTR
	}

	private void createAptMarker(OnHisWayMapInteractor interactor) {
		// The appointment marker uses a house icon when the interactor says to show a home icon,
		// and a person icon otherwise.
		aptMarker = map.addMarker(new MarkerOptions()
				                          .position(new LatLng(interactor.getAppointmentLocation().latitude, interactor.getAppointmentLocation().longitude))
				                          .icon(BitmapDescriptorFactory.fromResource(interactor.shouldShowHomeIcon() ? R.drawable.ic_black_house : R.drawable.ic_black_man)));

	}

	private void createSPMarker(Location spLoc) {
		// This marker keeps the default pin icon, and its title is the name stored by
		// setBusinessName.
		spMarker = map.addMarker(new MarkerOptions()
				                         .position(new LatLng(spLoc.latitude, spLoc.longitude))
				                         .title(name));
	}
}
