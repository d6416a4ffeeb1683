/*
 * Builds a Google Static Maps request URL from chained setup calls: centerZoom, markers and size
 * set fields, then build or buildGreyscale turn them into query parameters. size must be called
 * before building, because build reads it first and returns an empty string when it is empty.
 */
package com.prinorel.quando.utils;

import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.StraightRect;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.text.StrBuilder;

public class GoogleStaticMapUrlBuilder {
  private static final String URL = "https://maps.google.com/maps/api/staticmap";
  /**
   * This is appended raw after the formatted query, so it bypasses HttpUtils parameter formatting
   * and must stay already URL-encoded.
   */
  private static final String greyscaleParams = "&style=element:labels.text%7Cvisibility:off&style=element:labels.icon%7Cvisibility:off&style=saturation:-100%7Clightness:-13";
  
  // Central Israel      
  private static final Location DEFAULT_CENTER = new Location(32.080238, 34.780633);

  // Twice the requested size, since the map is requested with scale=2
  private static final StraightRect MAX_GOOGLE_SIZE = new StraightRect(1280, 1280);
  
  private Location center;
  private int zoom;
  private Location[] markers;
  private StraightRect size;

  /**
   * Create a colored map
   */
  public String build() {
    return build(false);
  }
  
  /**
   * Create a black and white map
   */
  public String buildGreyscale() {
    return build(true);
  }
  
  public GoogleStaticMapUrlBuilder centerZoom(Location center, int zoom) {
    this.center = center;
    // A zero location falls back to DEFAULT_CENTER, so a missing fix still shows a map.
    if (this.center.isZero()) {
      this.center = DEFAULT_CENTER;
    }
    this.zoom = zoom;
    return this;
  }
  
  public GoogleStaticMapUrlBuilder markers(Location... locations) {
    this.markers = locations;
    return this;
  }

  public GoogleStaticMapUrlBuilder size(StraightRect size) {
    // The longer side is capped at 1280 and the other side is derived from inverseRatio; a square
    // input takes the else branch.
    if (size.width > size.height) {
      int newWidth = Math.min(MAX_GOOGLE_SIZE.width, size.width);
      this.size = new StraightRect(newWidth, (int)(size.inverseRatio() * newWidth));
    } else {
      int newHeight = Math.min(MAX_GOOGLE_SIZE.height, size.height);
      this.size = new StraightRect((int)(newHeight * size.inverseRatio()), newHeight);
    }
    return this;
  }


  private String build(boolean greyscale) {
    if (this.size.isEmpty()) {
      return "";
    }
    
    Map<String, String> params = new HashMap<>();
    params.put("sensor", "true");
    params.put("scale", "2");
    // The size is halved because scale=2 doubles the returned pixels: a stored 1280x640 is sent as
    // 640x320.
    params.put("size", size.width / 2 + "x" + size.height / 2);
    params.put("maptype", "roadmap");
    if (center != null) {
      params.put("center", center.latitude + "," + center.longitude);
      params.put("zoom", String.valueOf(zoom));
    }
    if (markers != null) {
      StrBuilder builder = new StrBuilder();
      for (Location m : markers) {
        // appendSeparator adds "|" only once the builder holds text, which gives
        // "lat1,lng1|lat2,lng2".
        builder.appendSeparator("|")
            .append(m.latitude).append(",").append(m.longitude);
      }
      params.put("markers", builder.toString());
    }
    
    return greyscale 
        ? HttpUtils.formatUrlWithParams(URL, params) + greyscaleParams
        : HttpUtils.formatUrlWithParams(URL, params);
  }

}
