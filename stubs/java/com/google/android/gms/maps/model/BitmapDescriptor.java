// Stand-in for Google Play services maps' BitmapDescriptor (a renderer, not rebuilt): a plain value naming a pin's image resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
