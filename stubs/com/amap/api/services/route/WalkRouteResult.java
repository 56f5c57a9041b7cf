// Stand-in for AMap's SDK (com.amap.api.services.route.WalkRouteResult), written from this app's calls.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class WalkRouteResult extends RouteResult {
    private final List<WalkPath> paths;

    WalkRouteResult(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo.from, fromAndTo.to);
        paths = Collections.singletonList(new WalkPath(fromAndTo.from, fromAndTo.to));
    }

    public List<WalkPath> getPaths() {
        return paths;
    }
}
