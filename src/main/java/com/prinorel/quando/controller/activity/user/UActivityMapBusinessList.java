/*
 * Shows a list of businesses as pins on a Google map, along with pins for the device position and
 * the user's home. initAndStart saves the list and a location in the DTO manager, and
 * onCreateValid checks Play services, loads both and creates the MapView, plus a GoogleApiClient
 * when location permission is granted. The map arrives asynchronously after the first layout, and
 * onMapReady then calls setupMap, which adds pins, moves the camera and installs the info window
 * handlers. markerIds links each marker to a business id, or to -1 for location pins, and the info
 * window callbacks depend on it. Lifecycle callbacks are forwarded to the MapView, and the API
 * client connects on resume and disconnects on pause.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.client.businesslist.MapInfoWindow;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class UActivityMapBusinessList extends UBaseActivityMainMenuActionBar
		implements GoogleApiClient.ConnectionCallbacks, LocationListener, OnMapReadyCallback
{
	/**
	 * Zoom used by animateMap; onMapReady uses its own fixed zoom of 15.
	 */
	private static final float ZOOM = 14;

	private final static String EXTRA_BUSINESSES_KEY = UActivityMapBusinessList.class.getName() + ".EXTRA_BUSINESSES_KEY";
	private final static String EXTRA_LOCATION = UActivityMapBusinessList.class.getName() + ".EXTRA_LOCATION";
	/**
	 * Generated at runtime, not a literal, and used as the request code that onActivityResult
	 * compares against.
	 */
	private static final int PLAY_SERVICES_RESTART = CompatUtils.generateViewId();

	public static void initAndStart(SuperActivity act, List<Business> businesses, Location location)
	{
		Intent intent = new Intent(act, UActivityMapBusinessList.class);
		intent.putExtra(EXTRA_BUSINESSES_KEY, App.instance.getDtoManager().save(businesses));
		// With CLEAR_TOP, if this activity is already in the task, the activities above it are
		// cleared instead of stacking a second map.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(EXTRA_LOCATION, App.instance.getDtoManager().save(location));
		act.startActivity(intent);
	}

	List<Business> businesses;
	private MapView mapView;
	private GoogleMap map;
	Location location;
	private GoogleApiClient googleApiClient;
	/**
	 * Key is Marker.getId(); value is the business id, or -1 for the current-location and home
	 * pins. Written by the create*Pin methods, read by the info window adapter and click listener.
	 */
	final HashMap<String, Long> markerIds = new HashMap<>();

	@Override
	public void onConnected(Bundle bundle)
	{
		// googleApiClient is only built when permission was granted; this check guards the update
		// request itself.
		if (SystemUtils.hasLocationPermissions())
		{
			// Start listening to on site position
			LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, LocationRequest.create(), this);
		}
	}

	@Override
	public void onConnectionSuspended(int i)
	{

	}

	@Override
	public void onLocationChanged(android.location.Location location)
	{
		// Each non-null fix replaces the device location in the locale manager, which onMapReady
		// and animateMap read to centre the camera.
		if (location != null)
		{
			App.config.getLocaleManager().setDeviceLocation(new Location(location.getLatitude(), location.getLongitude()));
		}
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();

		if (mapView != null)
		{
			mapView.onLowMemory();
		}
	}

	@Override
	public void onMapReady(GoogleMap map)
	{
		this.map = map;

		// Disable my location marker
		if (SystemUtils.hasLocationPermissions())
		{
			// setMyLocationEnabled needs location permission, hence the guard; false hides the
			// map's built-in position dot, while createCurrentLocationPin adds its own pin.
			this.map.setMyLocationEnabled(false);
		}

		// Show traffic
		this.map.setTrafficEnabled(true);

		// Map init
		MapsInitializer.initialize(this);

		// Center on device position
		if (App.config.getLocaleManager().hasDeviceLocation())
		{
			// setupMap runs right after and animateMap animates again, at zoom 14 when a device
			// location exists, so this zoom-15 move is replaced.
			this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(App.config.getLocaleManager().getDeviceLocation().latitude, App.config.getLocaleManager().getDeviceLocation().longitude),
					15));
		}

		// Init map bounds
		setupMap();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// After the Play services resolution returns, the activity relaunches itself with the same
		// intent so onCreateValid checks availability again.
		if (requestCode == PLAY_SERVICES_RESTART)
		{
			finish();
			startActivity(getIntent());
		}
	}

	@Override
	protected void onCreateValid() throws DTOManager.DTOException
	{
		super.onCreateValid();

		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		// Returns true only when an error dialog was shown; cancelling that dialog toasts and
		// finishes. When it returns true, none of the setup below runs.
		boolean dialogShown = GoogleApiAvailability.getInstance().showErrorDialogFragment(
				this,
				GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this),
				PLAY_SERVICES_RESTART,
				di -> {
					UIUtils.toastKey("CTOAST_NO_GOOGLE_PLAY");
					finish();
				});

		// When the dialog is shown, mapView and googleApiClient stay null, which the null checks
		// in the lifecycle methods rely on.
		if (!dialogShown)
		{
			businesses = (List<Business>) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_BUSINESSES_KEY));
			location = (Location) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_LOCATION));

			// preloadTypeImage reads businesses.get(0), so it needs a non-empty list; fetch only
			// loads the first business's type icon into Picasso's cache.
			if (!businesses.isEmpty())
			{
				preloadTypeImage();
			}

			// Map view
			mapView = new MapView(this);
			setContentView(mapView);
			// MapView needs its lifecycle forwarded by hand; passing null means no saved map state
			// is restored here.
			mapView.onCreate(null);

			if (SystemUtils.hasLocationPermissions())
			{
				// Init google API
				googleApiClient = new GoogleApiClient.Builder(this)
						.addApiIfAvailable(LocationServices.API)
						.addConnectionCallbacks(this)
						.build();
			}
		}
	}

	@Override
	protected void onDestroyValid()
	{
		super.onDestroyValid();

		if (mapView != null)
		{
			mapView.onDestroy();
		}
	}

	@Override
	protected void onFirstLayout()
	{
		super.onFirstLayout();
		// onMapReady is called later with the map; until then map is null and setupMap cannot run.
		mapView.getMapAsync(this);
	}

	@Override
	protected void onPauseValid()
	{
		super.onPauseValid();

		if (mapView != null)
		{
			mapView.onPause();
		}

		if (googleApiClient != null)
		{
			// Disconnecting stops location updates; onResumeValid reconnects, and onConnected then
			// requests them again.
			googleApiClient.disconnect();
		}
	}

	@Override
	protected void onResumeValid()
	{
		super.onResumeValid();

		if (mapView != null)
		{
			mapView.onResume();
		}

		if (googleApiClient != null)
		{
			googleApiClient.connect();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (mapView != null)
		{
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected View setupActionBar()
	{
		CustomActionBar actionBar = new CustomActionBar(this);
		actionBar.setTitleKey("CSEARCHRESULTS_FILTER_SORT_MAPVIEW");

		return actionBar;
	}

	private void animateMap(LatLngBounds.Builder builder)
	{
		// Camera priority: device location, then the signed-in user's home address, then the
		// bounds of all business pins with 10 cdp of padding.
		if (App.config.getLocaleManager().hasDeviceLocation())
		{
			// Focus on device location if available
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(App.config.getLocaleManager().getDeviceLocation().latitude, App.config.getLocaleManager().getDeviceLocation().longitude),
					ZOOM));
		}
		else if (App.config.getUserManager().isSignedIn() && !App.config.getUserManager().getUser().getHomeAddress().isEmpty())
		{
			// Then try home location
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(App.config.getUserManager().getUser().getHomeAddress().location.latitude,
							   App.config.getUserManager().getUser().getHomeAddress().location.longitude),
					ZOOM));
		}
		else
		{
			// Then focus on all businesses
			try
			{
				// build throws when nothing was included, e.g. an empty list or every business
				// having a zero latitude or longitude.
				map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), Density.cdp(10)));
			}
			catch (IllegalStateException e)
			{
				// No business pins were added, so the camera keeps its default position
			}
		}
	}

	private void createCurrentLocationPin()
	{
		// The pin is mapped to -1 so the info window adapter shows no business popup for it.
		if (location != null && !location.isZero())
		{
			MarkerOptions mo = new MarkerOptions();
			LatLng latlng = new LatLng(location.latitude, location.longitude);
			mo.position(latlng);
			mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_black_man));
			Marker marker = map.addMarker(mo);
			String markerId = marker.getId();
			markerIds.put(markerId, -1L);
		}
	}

	private void createHomeLocationPin()
	{
		if (App.config.getUserManager().isSignedIn() && !App.config.getUserManager().getUser().getHomeAddress().isEmpty())
		{
			MarkerOptions mo = new MarkerOptions();
			LatLng latlng = new LatLng(App.config.getUserManager().getUser().getHomeAddress().location.latitude,
									   App.config.getUserManager().getUser().getHomeAddress().location.longitude);
			mo.position(latlng);
			mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_black_house));
			Marker marker = map.addMarker(mo);
			String markerId = marker.getId();
			// -1 marks a non-business pin, as for the current-location pin.
			markerIds.put(markerId, -1L);
		}
	}

	private void createPins(LatLngBounds.Builder builder)
	{
		// Create markers
		if (!businesses.isEmpty())
		{
			for (Business b : businesses)
			{
				// A zero in either coordinate skips the business: (0, 12.5) gets no pin and is
				// left out of the bounds.
				if (b.getAddress().location.latitude != 0 && b.getAddress().location.longitude != 0)
				{
					MarkerOptions mo = new MarkerOptions();
					LatLng latlng = new LatLng(b.getAddress().location.latitude, b.getAddress().location.longitude);
					builder.include(latlng);
					mo.position(latlng);
					Marker marker = map.addMarker(mo);
					String markerId = marker.getId();
					markerIds.put(markerId, b.getId());
				}
			}
		}
	}

	private void preloadTypeImage()
	{
		Picasso.with(getApplicationContext())
				.load(App.config.getDataHolder().findBusinessType(businesses.get(0).getTypeId()).getIconUrl())
				.fetch();
	}

	private void setMapInfoWindowAdapter()
	{
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
		{
			@Override
			public View getInfoWindow(Marker marker)
			{
				// Returning null here makes the map use its default window frame around the view
				// from getInfoContents.
				return null;
			}

			@Override
			public View getInfoContents(Marker marker)
			{
				// Unboxing relies on every marker being registered in markerIds when it was
				// created.
				long businessId = markerIds.get(marker.getId());

				MapInfoWindow popup;
				if (businessId == -1)
				{
					// No popup for location pins
					popup = null;
				}
				else
				{
					// Normal popup
					Business business = CollectionUtils.find(businesses, b -> b.getId() == businessId);
					popup = new MapInfoWindow(UActivityMapBusinessList.this);
					popup.bind(business, location);
				}

				return popup;
			}
		});
	}

	private void setMapInfoWindowClickListener()
	{
		map.setOnInfoWindowClickListener(
				marker -> {
					long businessId = markerIds.get(marker.getId());
					Business business = CollectionUtils.find(businesses, b -> b.getId() == businessId);
					UActivityBusinessProfile.start(UActivityMapBusinessList.this, business.getId(), location);
					// The map closes once the business profile has been started.
					finish();
				});
	}

	private void setupMap()
	{
		// Business pins must be added before animateMap so the builder holds their points; the
		// current-location and home pins are added afterwards and do not affect the bounds.
		LatLngBounds.Builder builder = LatLngBounds.builder();

		// Business pins
		createPins(builder);

		// Bounds
		animateMap(builder);

		// Info window
		setMapInfoWindowAdapter();

		// Info window click
		setMapInfoWindowClickListener();

		// User current location
		createCurrentLocationPin();

		// User home location
		createHomeLocationPin();
	}
}
