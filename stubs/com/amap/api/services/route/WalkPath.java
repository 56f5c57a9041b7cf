// Stand-in for AMap's SDK (com.amap.api.services.route.WalkPath), written from this app's calls.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

/** One straight step at 4.5 km/h. */
public class WalkPath extends Path {
    private final List<WalkStep> steps;

    WalkPath(LatLonPoint from, LatLonPoint to) {
        super(from, to, 1.25);
        steps = Collections.singletonList(new WalkStep(from, to));
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
