/*
 * Draws a circular water gauge in onDraw and drives its own animation. Each frame clips to the
 * circle, fills below a sine curve whose height follows the progress, draws the ring and the
 * percent text, and, while waving, advances the phase and schedules the next frame. setProgress
 * clamps the value and redraws, startWave begins the loop, and detaching from the window stops it.
 */
package com.example.cugxy.vegetationresearch2.widget.waterwave_progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round gauge filled with water up to the progress (0-100), its surface a moving wave, and the
 * percent written in the middle.
 */
public class WaterWaveProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();
    private int progress;
    private float phase;
    private boolean waving;

    public WaterWaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4);
        ringPaint.setColor(0xFF1E88E5);
        waterPaint.setColor(0xFF64B5F6);
        textPaint.setColor(0xFF0D47A1);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Clamps to the range 0 to 100, so 130 draws as 100% and -5 draws as 0%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void startWave() {
        waving = true;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        waving = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Taking 4 pixels off the radius keeps the 4-pixel ring stroke inside the view's bounds.
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2 - 4;
        clip.reset();
        clip.addCircle(w / 2, h / 2, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // level runs from the circle's bottom at 0% to its top at 100%. For a 200 by 200 view r is
        // 96, so 50% gives 100 + 96 - 96 = 100, the centre.
        float level = h / 2 + r - 2 * r * progress / 100f;
        wave.reset();
        wave.moveTo(0, h);
        for (float x = 0; x <= w; x += 4) {
            // One full sine period spans the width, and points are 4 pixels apart. The wave's
            // height is r/12, so 8 pixels when r is 96.
            wave.lineTo(x, level + (float) Math.sin(x / w * 2 * Math.PI + phase) * r / 12);
        }
        wave.lineTo(w, h);
        wave.close();
        canvas.drawPath(wave, waterPaint);
        canvas.restore();
        canvas.drawCircle(w / 2, h / 2, r, ringPaint);
        textPaint.setTextSize(r / 2);
        canvas.drawText(progress + "%", w / 2, h / 2 + r / 6, textPaint);
        if (waving) {
            // Each frame shifts the wave by 0.2 radians and asks for another frame 50 ms later.
            // Once detaching sets waving to false, no further frame is posted.
            phase += 0.2f;
            postInvalidateDelayed(50);
        }
    }
}
