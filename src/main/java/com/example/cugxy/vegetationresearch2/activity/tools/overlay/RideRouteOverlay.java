/*
 * Draws a riding route: the constructor copies the points of each step of the RidePath into steps,
 * one list per step, which RouteOverlay draws in blue unless multi-colored lines are turned on.
 */
package com.example.cugxy.vegetationresearch2.activity.tools.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

/**
 * 骑行路线图层
 */
public class RideRouteOverlay extends RouteOverlay {

    public RideRouteOverlay(Context context, AMap map, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(map, start, end, 0xFF1E88E5);
        for (RideStep step : path.getSteps()) {
            steps.add(step.getPolyline());
        }
    }
}
