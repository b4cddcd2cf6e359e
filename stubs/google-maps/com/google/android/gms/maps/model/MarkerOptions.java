// Stand-in for Google Maps' MarkerOptions (Google Play services is not served here).
package com.google.android.gms.maps.model;

/**
 * Gathers the four fields Marker's constructor copies; visible starts true.
 */
public class MarkerOptions {
    LatLng position;
    String title;
    float rotation;
    boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
