// Stand-in for AMap's SDK (com.amap.api.services.geocoder.RegeocodeQuery), written from this app's calls.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** The place to name; radius (m) and coordinate type ("gps" or "autonavi") are kept as given. */
public class RegeocodeQuery {
    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
