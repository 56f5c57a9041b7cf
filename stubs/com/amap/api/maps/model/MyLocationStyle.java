// Stand-in for AMap's SDK (com.amap.api.maps.model.MyLocationStyle), written from this app's calls.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * How the map shows the user's position. Types: 0 show (locate once), 1 locate once and centre,
 * 2 follow, 3 follow with the map turned by the device, 4 and up keep locating without centring.
 */
public class MyLocationStyle {
    public static final int LOCATION_TYPE_SHOW = 0;
    private int type = 4;
    private long interval = 1000;
    private boolean showMyLocation = true;
    private BitmapDescriptor icon;
    private int strokeColor = Color.BLUE;
    private int radiusFillColor = Color.argb(40, 0, 0, 255);
    private float strokeWidth = 1;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public int getMyLocationType() {
        return type;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    /** Draws the accuracy circle (radius in view pixels) and the icon turned by angle at point p. */
    public void draw(Canvas canvas, Point p, float radius, float angle) {
        if (!showMyLocation) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(radiusFillColor);
        canvas.drawCircle(p.x, p.y, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawCircle(p.x, p.y, radius, paint);
        if (icon != null) {
            canvas.save();
            canvas.rotate(angle, p.x, p.y);
            canvas.drawBitmap(icon.getBitmap(), p.x - icon.getBitmap().getWidth() / 2f,
                    p.y - icon.getBitmap().getHeight() / 2f, null);
            canvas.restore();
        }
    }
}
