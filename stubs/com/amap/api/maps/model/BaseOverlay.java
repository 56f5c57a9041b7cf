// Stand-in for AMap's SDK: what markers, lines, polygons and tile overlays share on the stand-in map.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;

import com.amap.api.maps.Projection;

import java.util.List;

public abstract class BaseOverlay {
    private float zIndex;
    private volatile boolean removed;
    /** Tells the map to draw again; safe from any thread. */
    protected final Runnable changed;

    protected BaseOverlay(float zIndex, Runnable changed) {
        this.zIndex = zIndex;
        this.changed = changed;
    }

    public void remove() {
        removed = true;
        changed.run();
    }

    public boolean isRemoved() {
        return removed;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        changed.run();
    }

    public abstract void draw(Canvas canvas, Projection projection);

    protected static Path path(List<LatLng> points, Projection projection) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        return path;
    }
}
