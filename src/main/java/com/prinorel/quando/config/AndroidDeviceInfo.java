/*
 * Reports device facts for the Android platform: location, memory, CPU count, configuration,
 * language, make and model, OS version, connectivity and a stable device id. It extends
 * PreferencesBase under its own name. Most values are read fresh on each call from Runtime, Build,
 * Resources or system services. The device id is made of two 64-bit halves, one from the Android
 * ID and one from Build.SERIAL. When either source is unusable, that half falls back to the hash
 * of getDeviceMakeAndModel.
 */
package com.prinorel.quando.config;

import android.content.Context;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.prinorel.quando.App;
import com.prinorel.quando.config.nativ.DeviceInfo;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.utils.GpsManager;
import com.prinorel.quando.utils.localstorage.PreferencesBase;
import com.prinorel.quando.utils.system.SystemUtils;

import java.math.BigInteger;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;

public class AndroidDeviceInfo extends PreferencesBase implements DeviceInfo {

    /**
     * An Android ID equal to this value, compared case-insensitively, is treated as unusable and
     * replaced by the make-and-model hash.
     */
    private static final String SIMULATOR_DEFECTIVE_ANDROID_ID = "9774d56d682e549c";

    public AndroidDeviceInfo() {
        super("AndroidDeviceInfo");
    }

    @Override
    public Location findLocationSync() {
        // The semaphore starts with no permits, so the calling thread blocks until the GPS
        // callback stores a location and releases it.
        Semaphore s = new Semaphore(0);
        GpsManager.findLocation(1000, location -> {
            App.config.getLocaleManager().setDeviceLocation(location);
            s.release();
        });
        s.acquireUninterruptibly();
        // The value is read back from the locale manager, where the callback stored it.
        return App.config.getLocaleManager().getDeviceLocation();
    }

    @Override
    public int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    @Override
    public long getCurrentMemory() {
        // Heap the process can still obtain: the unreserved headroom plus the free part of the
        // reserved heap. For example, 256 MB max, 64 MB total and 16 MB free give 208 MB.
        return Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() +
                Runtime.getRuntime().freeMemory();
    }

    @Override
    public String getDeviceConfiguration() {
        Resources res = App.instance.getResources();
        return res.getConfiguration().toString() + ", " + res.getDisplayMetrics().toString() +
                ", " + App.instance.getDimensionConfig().getDensity().toString();
    }

    @Override
    public Language getDeviceLangauge() {
        Language result;
        try {
            result = Language.fromCode(App.instance.getResources().getConfiguration().locale.getLanguage());
        } catch (Exception e) {
            // Falls back to Hebrew when the locale code cannot be mapped to a Language or the
            // lookup fails.
            result = Language.Hebrew;
        }
        return result;
    }

    @Override
    public String getDeviceMakeAndModel() {
        String brand = StringUtils.defaultString(Build.BRAND);
        String manufacturer = StringUtils.defaultString(Build.MANUFACTURER);
        String model = StringUtils.defaultString(Build.MODEL);
        String product = StringUtils.defaultString(Build.PRODUCT);
        String device = StringUtils.defaultString(Build.DEVICE);
        String board = StringUtils.defaultString(Build.BOARD);
        // Starts from the brand and appends each further field only if the text so far does not
        // already contain it, ignoring case. For example, brand "samsung" and manufacturer
        // "Samsung" add nothing. An empty field counts as contained, so it is never appended.
        StrBuilder sb = new StrBuilder(brand);
        if (!StringUtils.containsIgnoreCase(sb, manufacturer)) {
            sb.appendSeparator(" ").append(manufacturer);
        }
        if (!StringUtils.containsIgnoreCase(sb, model)) {
            sb.appendSeparator(" ").append(model);
        }
        if (!StringUtils.containsIgnoreCase(sb, product)) {
            sb.appendSeparator(" ").append(product);
        }
        if (!StringUtils.containsIgnoreCase(sb, device)) {
            sb.appendSeparator(" ").append(device);
        }
        if (!StringUtils.containsIgnoreCase(sb, board)) {
            sb.appendSeparator(" ").append(board);
        }
        return sb.toString();
    }

    @Override
    public long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    @Override
    public OperatingSystem getOperatingSystem() {
        return OperatingSystem.Android;
    }

    @Override
    public String getOperatingSystemVersion() {
        return "Android " + Build.VERSION.SDK_INT + " release " + Build.VERSION.RELEASE;
    }

    @Override
    public String getUniqueDeviceId() {
        // The two halves form a 128-bit UUID, returned in its standard hyphenated text form.
        long mostSigBits = computeLongFromAndroidIdFallbackToDeviceMakeAndModelHash();
        long leastSigBits = computeLongFromBuildSerialFallbackToDeviceMakeAndModelHash();
        return new UUID(mostSigBits, leastSigBits).toString();
    }

    @Override
    public boolean isGpsOnline() {
        // Without location permissions, false is returned before the LocationManager is queried.
        if (!SystemUtils.hasLocationPermissions()) {
            return false;
        }
        LocationManager locationManager =
                (LocationManager) App.instance.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public boolean isNetworkOnline() {
        boolean isOnline = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // Offline if there is no active network, it is not connected, or the lookup throws.
            if (netInfo != null && netInfo.isConnected()) {
                isOnline = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOnline;
    }

    private long computeLongFromAndroidIdFallbackToDeviceMakeAndModelHash() {
        try {
            String androidIdStr = StringUtils.defaultString(Settings.Secure.getString(
                    App.instance.getContentResolver(), Settings.Secure.ANDROID_ID));
            if (!SIMULATOR_DEFECTIVE_ANDROID_ID.equalsIgnoreCase(androidIdStr)) {
                // The ID is parsed as hexadecimal, and longValue keeps only its low 64 bits. For
                // example, "abc" becomes 2748. A missing or non-hex ID throws and falls through to
                // the fallback.
                return new BigInteger(androidIdStr, 16).longValue();
            }
        } catch (Exception ignored) {
        }
        // The int hash is widened to a long, so negative hashes stay negative.
        return getDeviceMakeAndModel().hashCode();
    }

    private long computeLongFromBuildSerialFallbackToDeviceMakeAndModelHash() {
        try {
            String buildSerialStr = StringUtils.defaultString(Build.SERIAL);
            // A missing or non-hex serial makes the parse throw, and the make-and-model hash is
            // used instead.
            return new BigInteger(buildSerialStr, 16).longValue();
        } catch (Exception ignored) {
        }
        return getDeviceMakeAndModel().hashCode();
    }

}
