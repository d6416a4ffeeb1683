/*
 * Gathers a one-shot device position from every enabled Android location provider and reports it
 * to a listener after a timeout. findLocation creates a fresh GpsManager on the main thread, and
 * getLocation then registers a listener for each enabled provider and schedules finalizeLocation
 * on the app executor. Updates merge into currentBestLocation under the instance lock until
 * finalizeLocation stops them, adds each provider's last known fix and calls the listener once. If
 * permissions, the LocationManager or every provider is missing, nothing is scheduled and the
 * listener is never called.
 */
package com.prinorel.quando.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.prinorel.quando.App;
import com.prinorel.quando.utils.system.SystemUtils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GpsManager {
  /**
   * A ZERO result means no fix was found, so the stored device location is only replaced by a real
   * position.
   */
  private static final LocationListener LOCATION_RESOLVER_LISTENER = location -> {
    if (!com.prinorel.quando.model.Location.ZERO.equals(location)) {
      App.config.getLocaleManager().setDeviceLocation(location);
    }
  };

  public static void findLocation(final long timeout) {
    findLocation(timeout, LOCATION_RESOLVER_LISTENER);
  }

  public static void findLocation(final long timeout, final LocationListener listener) {
    // Each request gets its own instance, so concurrent calls share no state.
    App.config.getMainSync().runOnMainThread(() -> new GpsManager().getLocation(timeout, listener));
  }

  public static interface LocationListener {
    void onLocation(com.prinorel.quando.model.Location location);
  }

  /**
   * Provider callbacks and the executor thread both write this field, and both hold the instance
   * lock while doing so.
   */
  private volatile Location currentBestLocation;
  private ScheduledFuture<?> future;
  private LocationListener listener;

  private boolean gpsEnabled = false;
  private boolean networkEnabled = false;
  private boolean passiveEnabled = false;
  private final InnerListener gpsLocationListener = new InnerListener();
  private final InnerListener passiveLocationListener = new InnerListener();
  private final InnerListener networkLocationListener = new InnerListener();
  private LocationManager locationManager;

  private GpsManager() {
  }

  private void checkProviders() {
    // A provider whose check throws keeps its flag false and is skipped.
    try {
      this.gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception e) {
      // Do nothing
    }
    try {
      this.passiveEnabled = this.locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
    } catch (Exception e) {
      // Do nothing
    }
    try {
      this.networkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    } catch (Exception e) {
      // Do nothing
    }
  }

  private synchronized void finalizeLocation() {
    stop();

    // Last known fixes are merged after live updates stop, so a provider that delivered nothing
    // during the timeout can still supply a cached position.
    if (this.networkEnabled) {
      this.currentBestLocation = this.getBetterLocation(this.currentBestLocation, locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
    }
    if (this.passiveEnabled) {
      this.currentBestLocation = this.getBetterLocation(this.currentBestLocation, locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER));
    }
    if (this.gpsEnabled) {
      this.currentBestLocation = this.getBetterLocation(this.currentBestLocation, locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }
    // The listener always gets a value: either the best fix converted to the model type, or ZERO
    // when there is none.
    if (this.currentBestLocation != null) {
      this.listener.onLocation(new com.prinorel.quando.model.Location(this.currentBestLocation.getLatitude(), this.currentBestLocation.getLongitude()));
    } else {
      this.listener.onLocation(com.prinorel.quando.model.Location.ZERO);
    }
  }

  private Location getBetterLocation(Location l1, Location l2) {
    if (l1 == null) {
      return l2;
    }
    if (l2 == null) {
      return l1;
    }
    // A positive timeDifference means l1 is newer, and a positive accuracyDifference means l1 has
    // the smaller accuracy radius. l1 wins if either holds; otherwise l2 wins, so ties go to l2.
    // Example: l1 at time 2000 with accuracy 50 and l2 at time 1000 with accuracy 10 gives l1,
    // because being newer is enough.
    long timeDifference = l1.getTime() - l2.getTime();
    float accuracyDifference = l2.getAccuracy() - l1.getAccuracy();

    return (timeDifference > 0 || accuracyDifference > 0) ? l1 : l2;
  }

  @SuppressLint("MissingPermission")
  private void getLocation(final long timeout, final LocationListener listener) {
    try {
      this.listener = listener;
      if (!SystemUtils.hasLocationPermissions()) {
        return;
      }

      this.locationManager = (LocationManager) App.instance.getSystemService(Context.LOCATION_SERVICE);
      if (locationManager == null || listener == null) {
        return;
      }
      checkProviders();
      if (this.gpsEnabled || this.passiveEnabled || this.networkEnabled) {
        if (this.gpsEnabled) {
          // A zero minimum time and distance asks for every update the provider produces.
          this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
        }
        if (this.passiveEnabled) {
          this.locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, passiveLocationListener);
        }
        if (this.networkEnabled) {
          this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
        }
        // finalizeLocation runs once, timeout milliseconds later, on the executor thread.
        this.future = App.config.getExecutor().schedule(() -> finalizeLocation(), timeout, TimeUnit.MILLISECONDS);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @SuppressLint("MissingPermission")
  private void stop() {
    // cancel(false) does not interrupt the task, so when finalizeLocation itself is the running
    // task it still completes.
    this.future.cancel(false);
    this.locationManager.removeUpdates(gpsLocationListener);
    this.locationManager.removeUpdates(passiveLocationListener);
    this.locationManager.removeUpdates(networkLocationListener);
  }

  private class InnerListener implements android.location.LocationListener {

    @Override
    public void onLocationChanged(Location location) {
      if (location != null) {
        synchronized (GpsManager.this) {
          GpsManager.this.currentBestLocation = GpsManager.this.getBetterLocation(GpsManager.this.currentBestLocation, location);
        }
      }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
  }

}
