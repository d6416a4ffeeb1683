// Stand-in for Google Play services maps' Marker (a renderer, not rebuilt): a pin's id and position;
// remove() takes it off the map that added it.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final String id;
    private final LatLng position;
    private final Collection<Marker> map;

    /** map is the map's collection of markers that remove() takes this one out of. */
    public Marker(String id, LatLng position, Collection<Marker> map) {
        this.id = id;
        this.position = position;
        this.map = map;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        map.remove(this);
    }
}
