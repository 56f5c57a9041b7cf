// Stand-in for AMap's SDK (com.amap.api.maps.model.Polygon), written from this app's calls.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.amap.api.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public final class Polygon extends BaseOverlay {
    private final List<LatLng> points;
    private final PolygonOptions options;

    public Polygon(PolygonOptions options, Runnable changed) {
        super(options.zIndex, changed);
        this.options = options;
        points = new ArrayList<>(options.points);
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        Path path = path(points, projection);
        path.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(options.fillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(options.strokeWidth);
        paint.setColor(options.strokeColor);
        canvas.drawPath(path, paint);
    }
}
