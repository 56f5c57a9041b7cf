// Stand-in for AMap's SDK (com.amap.api.maps.Projection): Web-Mercator between map and view pixels.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

/** View pixels from the map view's top left; the camera target sits at the view's centre. */
public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /** Mercator x and y in [0, 1) of the whole world, y growing southward. */
    static double x(double lng) {
        return (lng + 180) / 360;
    }

    static double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /** The world's width in view pixels: 256 at zoom 0, doubling with each level. */
    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    public Point toScreenLocation(LatLng p) {
        CameraPosition c = map.getCameraPosition();
        double size = worldSize(c.zoom);
        double dx = x(p.longitude) - x(c.target.longitude);
        dx = dx > 0.5 ? dx - 1 : dx < -0.5 ? dx + 1 : dx;
        return new Point((int) Math.round(dx * size + map.view.getWidth() / 2.0),
                (int) Math.round((y(p.latitude) - y(c.target.latitude)) * size + map.view.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        return fromScreen(p.x, p.y);
    }

    LatLng fromScreen(double sx, double sy) {
        CameraPosition c = map.getCameraPosition();
        double size = worldSize(c.zoom);
        double wy = y(c.target.latitude) + (sy - map.view.getHeight() / 2.0) / size;
        return latLng(x(c.target.longitude) + (sx - map.view.getWidth() / 2.0) / size, Math.max(0, Math.min(1, wy)));
    }

    public VisibleRegion getVisibleRegion() {
        int w = map.view.getWidth(), h = map.view.getHeight();
        return new VisibleRegion(fromScreen(0, h), fromScreen(w, h), fromScreen(0, 0), fromScreen(w, 0));
    }
}
