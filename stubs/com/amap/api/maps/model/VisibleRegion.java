// Stand-in for AMap's SDK (com.amap.api.maps.model.VisibleRegion), written from this app's calls.
package com.amap.api.maps.model;

/** The corners of the map view: near = bottom edge, far = top edge. */
public final class VisibleRegion {
    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
    }
}
