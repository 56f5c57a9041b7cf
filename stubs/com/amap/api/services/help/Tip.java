// Stand-in for AMap's SDK (com.amap.api.services.help.Tip), written from this app's calls.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private final String name;
    private final LatLonPoint point;

    Tip(String name, LatLonPoint point) {
        this.name = name;
        this.point = point;
    }

    public String getName() {
        return name;
    }

    /** Null when the place has no coordinates. */
    public LatLonPoint getPoint() {
        return point;
    }
}
