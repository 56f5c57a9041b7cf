// Stand-in for AMap's SDK (com.amap.api.services.route.RidePath), written from this app's calls.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

/** One straight step at 15 km/h. */
public class RidePath extends Path {
    private final List<RideStep> steps;

    RidePath(LatLonPoint from, LatLonPoint to) {
        super(from, to, 4.17);
        steps = Collections.singletonList(new RideStep(from, to));
    }

    public List<RideStep> getSteps() {
        return steps;
    }
}
