// Stand-in for AMap's SDK (com.amap.api.services.route.Path): a straight path's length and time.
package com.amap.api.services.route;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class Path {
    private final float distance;
    private final long duration;

    Path(LatLonPoint from, LatLonPoint to, double metresPerSecond) {
        distance = AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                new LatLng(to.getLatitude(), to.getLongitude()));
        // AMap measures routes along roads; this straight-line distance, and the time derived from
        // it, is never longer than that.
        duration = Math.round(distance / metresPerSecond);
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }
}
