/*
 * Draws a walking route: the constructor copies the points of each step of the WalkPath into
 * steps, one list per step, which RouteOverlay draws in green unless multi-colored lines are
 * turned on.
 */
package com.example.cugxy.vegetationresearch2.activity.tools.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/**
 * 步行路线图层
 */
public class WalkRouteOverlay extends RouteOverlay {

    public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(map, start, end, 0xFF43A047);
        for (WalkStep step : path.getSteps()) {
            steps.add(step.getPolyline());
        }
    }
}
