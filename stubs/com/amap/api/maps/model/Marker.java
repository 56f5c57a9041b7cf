// Stand-in for AMap's SDK (com.amap.api.maps.model.Marker), written from this app's calls.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.amap.api.maps.Projection;

public final class Marker extends BaseOverlay {
    private static int count;
    private final String id = "Marker" + ++count;
    private final Projection projection;
    private final String title;
    private String snippet;
    private LatLng position;
    /** Set by setPositionByPixels: the marker then stays on this view pixel while the map moves. */
    private Point pixels;
    private BitmapDescriptor icon;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Projection projection, Runnable changed) {
        super(options.zIndex, changed);
        this.projection = projection;
        position = options.position;
        icon = options.icon;
        title = options.title;
        snippet = options.snippet;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return pixels != null ? projection.fromScreenLocation(pixels) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixels = null;
        changed.run();
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
        changed.run();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed.run();
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        changed.run();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        changed.run();
    }

    /** The icon's place on the view, anchored at the middle of its bottom edge. */
    public Rect bounds(Projection projection) {
        LatLng at = getPosition();
        if (at == null) {
            return new Rect();
        }
        Point p = projection.toScreenLocation(at);
        int w = icon != null ? icon.getBitmap().getWidth() : 20;
        int h = icon != null ? icon.getBitmap().getHeight() : 20;
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        Rect r = bounds(projection);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (icon != null) {
            canvas.drawBitmap(icon.getBitmap(), null, r, paint);
        } else {
            // With no icon, a red circle 20 px wide is drawn, where AMap shows its default marker
            // image.
            paint.setColor(Color.RED);
            canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2f, paint);
        }
        if (infoWindowShown && title != null) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(24);
            paint.setTextAlign(Paint.Align.CENTER);
            // Title and snippet are drawn as one line of text just above the icon, whereas AMap
            // shows them in an info window.
            canvas.drawText(snippet != null ? title + " " + snippet : title, r.exactCenterX(), r.top - 6, paint);
        }
    }
}
