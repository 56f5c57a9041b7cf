// Stand-in for AMap's SDK (com.amap.api.services.route.RideStep), written from this app's calls.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

public class RideStep {
    private final List<LatLonPoint> polyline;

    RideStep(LatLonPoint from, LatLonPoint to) {
        polyline = Arrays.asList(from, to);
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
