/*
 * Draws a driving route: the constructor copies the points of every step of the DrivePath into
 * steps, for RouteOverlay to draw in purple. The two setters change how addToMap draws, so they
 * take effect only when called before it.
 */
package com.example.cugxy.vegetationresearch2.activity.tools.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.List;

/**
 * 驾车路线图层；途经点只是路线的一部分，不单独标记
 */
public class DriveRouteOverlay extends RouteOverlay {

    public DriveRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPoints) {
        super(map, start, end, 0xFF7B1FA2);
        for (DriveStep step : path.getSteps()) {
            // One entry per step, so each step becomes its own polyline and, after the first, its
            // own node marker.
            steps.add(step.getPolyline());
        }
    }

    /** 是否在每一段路的起点画节点图标 */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /** 是否每一段路用不同颜色 */
    public void setIsColorfulline(boolean colorful) {
        this.colorful = colorful;
    }
}
