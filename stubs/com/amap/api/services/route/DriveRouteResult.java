// Stand-in for AMap's SDK (com.amap.api.services.route.DriveRouteResult), written from this app's calls.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class DriveRouteResult extends RouteResult {
    private final List<DrivePath> paths;

    DriveRouteResult(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo.from, fromAndTo.to);
        paths = Collections.singletonList(new DrivePath(fromAndTo.from, fromAndTo.to));
    }

    public List<DrivePath> getPaths() {
        return paths;
    }

    /** Yuan on a common city tariff: 13 for the first 3 km, then 2.3 a km. */
    public float getTaxiCost() {
        return 13 + Math.max(0, paths.get(0).getDistance() / 1000 - 3) * 2.3f;
    }
}
