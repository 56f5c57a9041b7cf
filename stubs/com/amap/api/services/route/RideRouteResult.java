// Stand-in for AMap's SDK (com.amap.api.services.route.RideRouteResult), written from this app's calls.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class RideRouteResult extends RouteResult {
    private final List<RidePath> paths;

    RideRouteResult(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo.from, fromAndTo.to);
        paths = Collections.singletonList(new RidePath(fromAndTo.from, fromAndTo.to));
    }

    public List<RidePath> getPaths() {
        return paths;
    }
}
