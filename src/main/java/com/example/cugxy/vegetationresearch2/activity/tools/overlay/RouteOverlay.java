/*
 * Draws a planned route on an AMap. Subclass constructors fill steps, then addToMap adds start and
 * end markers, a node marker at the first point of each step after the first, and one polyline per
 * step. Every marker and line added is kept, so removeFromMap can take them all off again.
 * zoomToSpan moves the camera to fit the start, the end and every step point.
 */
package com.example.cugxy.vegetationresearch2.activity.tools.overlay;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.example.cugxy.vegetationresearch2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划结果的图层：起点、终点标记，每一段路的折线，可缩放到整条路线
 */
class RouteOverlay {
    /**
     * Used in turn by step index when colorful is set: the fifth step (i = 4) gets 4 % 4 = 0,
     * green again.
     */
    private static final int[] COLORFUL = {0xFF43A047, 0xFFFFB300, 0xFFE53935, 0xFF1E88E5};
    protected final AMap map;
    private final LatLng start;
    private final LatLng end;
    /** 子类放入每一段路的点 */
    protected final List<List<LatLonPoint>> steps = new ArrayList<>();
    private final int color;
    /**
     * Package-private so the subclass setters can change them; only addToMap reads them.
     */
    boolean nodeIconVisible = true;
    boolean colorful = false;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> lines = new ArrayList<>();

    RouteOverlay(AMap map, LatLonPoint start, LatLonPoint end, int color) {
        this.map = map;
        this.start = toLatLng(start);
        this.end = toLatLng(end);
        this.color = color;
    }

    public void addToMap() {
        markers.add(map.addMarker(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.route_start))));
        markers.add(map.addMarker(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.route_end))));
        for (int i = 0; i < steps.size(); i++) {
            List<LatLng> points = new ArrayList<>();
            for (LatLonPoint point : steps.get(i)) {
                points.add(toLatLng(point));
            }
            // The first step starts at the start marker, so it gets no node; a step with no points
            // gets none either.
            if (nodeIconVisible && i > 0 && !points.isEmpty()) {
                markers.add(map.addMarker(new MarkerOptions().position(points.get(0))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.route_node))));
            }
            int lineColor = colorful ? COLORFUL[i % COLORFUL.length] : color;
            lines.add(map.addPolyline(new PolylineOptions().addAll(points).width(18).color(lineColor)));
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline line : lines) {
            line.remove();
        }
        // Cleared after removal so a second call does nothing, and a later addToMap starts from
        // empty lists.
        markers.clear();
        lines.clear();
    }

    public void zoomToSpan() {
        // Start and end are always included, so the bounds are built even when steps is empty.
        LatLngBounds.Builder bounds = new LatLngBounds.Builder().include(start).include(end);
        for (List<LatLonPoint> step : steps) {
            for (LatLonPoint point : step) {
                bounds.include(toLatLng(point));
            }
        }
        // The 100 is the padding in pixels left around the route at the edges of the map.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        // Converts the search service's point type to the map type, keeping latitude first.
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
