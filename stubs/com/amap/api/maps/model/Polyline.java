// Stand-in for AMap's SDK (com.amap.api.maps.model.Polyline), written from this app's calls.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.amap.api.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends BaseOverlay {
    private final List<LatLng> points;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Polyline(PolylineOptions options, Runnable changed) {
        super(options.zIndex, changed);
        points = new ArrayList<>(options.points);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(options.width);
        paint.setColor(options.color);
        if (options.dotted) {
            paint.setPathEffect(new DashPathEffect(new float[]{options.width * 2, options.width * 2}, 0));
        }
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        canvas.drawPath(path(points, projection), paint);
    }
}
