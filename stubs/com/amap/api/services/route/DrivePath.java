// Stand-in for AMap's SDK (com.amap.api.services.route.DrivePath), written from this app's calls.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

/** One straight step at 40 km/h. */
public class DrivePath extends Path {
    private final List<DriveStep> steps;

    DrivePath(LatLonPoint from, LatLonPoint to) {
        super(from, to, 11.1);
        steps = Collections.singletonList(new DriveStep(from, to));
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
