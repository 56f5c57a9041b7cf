/*
 * Shows a compass from the device orientation sensor. The dial image turns opposite to the
 * heading, and the text gives one of eight direction names plus whole degrees. The listener is
 * registered in onResume only when a sensor was found, and removed in onPause, so readings are
 * handled only while the screen is in front.
 */
package com.example.cugxy.vegetationresearch2.activity.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;

/**
 * 指南针：方向传感器给出的朝向，表盘随之转动
 */
public class CompassActivity extends BaseActivity implements SensorEventListener {
    /**
     * Order is clockwise from north in 45° steps; directionOf indexes it by sector and depends on
     * there being exactly eight entries.
     */
    private static final int[] DIRECTIONS = {R.string.compass_north, R.string.compass_northeast, R.string.compass_east,
            R.string.compass_southeast, R.string.compass_south, R.string.compass_southwest, R.string.compass_west,
            R.string.compass_northwest};
    private SensorManager sensorManager;
    private Sensor sensor;
    private ImageView dial;
    private TextView headingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        setTitle(getString(R.string.tools_compass));
        dial = findViewById(R.id.iv_compass);
        headingText = findViewById(R.id.tv_compass_heading);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Without a sensor this message stays shown and onResume never registers, so
        // onSensorChanged is never called.
        if (sensor == null) {
            headingText.setText(R.string.compass_no_sensor);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For an orientation sensor, values[0] is the azimuth in degrees clockwise from north.
        float heading = event.values[0];
        // Turning the dial by minus the heading keeps the dial's north pointing at real north as
        // the device turns.
        dial.setRotation(-heading);
        // Rounding 359.6 gives 360, and % 360 shows it as 0.
        headingText.setText(getString(directionOf(heading)) + " " + Math.round(heading) % 360 + "°");
    }

    /** 八个方向各占 45°，正北为 337.5°～22.5° */
    static int directionOf(float heading) {
        // Adding 22.5 shifts sector edges onto multiples of 45: 30° gives 52.5 / 45 = 1.17, index
        // 1, northeast; 350° gives 372.5 / 45 = 8.28, index 8, and % 8 folds it back to 0, north.
        return DIRECTIONS[(int) ((heading + 22.5f) / 45f) % 8];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
