// Stand-in for Google Play services maps' OnMapReadyCallback (a renderer, not rebuilt): told when MapView's map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
