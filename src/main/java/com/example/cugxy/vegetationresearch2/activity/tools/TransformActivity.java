/*
 * Converts a coordinate typed as longitude and latitude. Four buttons convert it between GPS
 * (WGS-84) and map (GCJ-02) coordinates through CoordinateConverter, write it as degrees, minutes
 * and seconds, or write it back as decimal degrees. Each button reads both fields through
 * readInput, which parses them with parse and checks their range. Each then writes the result, or
 * an error message, into resultText.
 */
package com.example.cugxy.vegetationresearch2.activity.tools;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import app.map.util.CoordinateConverter;
import app.map.util.LocationHelper;

import com.amap.api.maps.model.LatLng;
import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;

import java.util.List;
import java.util.Locale;

/**
 * 坐标转换：GPS（WGS-84）与高德（GCJ-02）互转，十进制度与度分秒互转。输入可写十进制或度分秒。
 */
public class TransformActivity extends BaseActivity {
    private EditText lngEdit;
    private EditText latEdit;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transform);
        setTitle(getString(R.string.tools_transform));
        lngEdit = findViewById(R.id.et_transform_lng);
        latEdit = findViewById(R.id.et_transform_lat);
        resultText = findViewById(R.id.tv_transform_result);
        findViewById(R.id.btn_gps_to_map).setOnClickListener(v -> {
            LatLng input = readInput();
            // A null input means readInput has already shown the error text, so nothing else is
            // done.
            if (input != null) showDecimal(CoordinateConverter.gpsToMap(input));
        });
        findViewById(R.id.btn_map_to_gps).setOnClickListener(v -> {
            LatLng input = readInput();
            if (input != null) showDecimal(CoordinateConverter.mapToGps(input));
        });
        findViewById(R.id.btn_to_dms).setOnClickListener(v -> {
            LatLng input = readInput();
            // Two lines, longitude first, each with its hemisphere letter taken from the sign.
            if (input != null) resultText.setText(toDms(input.longitude, "E", "W") + "\n" + toDms(input.latitude, "N", "S"));
        });
        findViewById(R.id.btn_to_decimal).setOnClickListener(v -> {
            LatLng input = readInput();
            // No conversion here: input typed as degrees, minutes and seconds comes out as decimal
            // degrees.
            if (input != null) showDecimal(input);
        });
    }

    /**
     * 读两个输入框；任一格式不对或超出范围时显示提示并返回 null
     */
    private LatLng readInput() {
        try {
            double lng = parse(lngEdit.getText().toString());
            double lat = parse(latEdit.getText().toString());
            // A value out of range gets the same error text as text that does not parse; note the
            // latitude-first argument order.
            if (CoordinateConverter.isValid(lat, lng)) {
                return new LatLng(lat, lng);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        resultText.setText(R.string.transform_input_error);
        return null;
    }

    /**
     * "114.3"、"-114.3" 或 "114°18′30.5″"（任何非数字符号分隔，分、秒可省；分、秒须小于 60）
     */
    static double parse(String text) {
        String trimmed = text.trim();
        // Plain decimals only, with an optional minus: "+5" or "1e5" do not match and go through
        // the split below instead.
        if (trimmed.matches("-?\\d+(\\.\\d+)?")) {
            return Double.parseDouble(trimmed);
        }
        boolean negative = trimmed.startsWith("-");
        // The minus is removed first so it is not taken as a separator: "114°18′30.5″" splits to
        // 114, 18 and 30.5, because split drops the empty string after the trailing ″.
        String[] parts = trimmed.replaceFirst("^-", "").split("[^0-9.]+");
        // Empty text gives one empty part, and text of symbols only gives no parts; both are
        // rejected, as are more than three numbers or a symbol before the first number.
        if (parts.length == 0 || parts.length > 3 || parts[0].isEmpty()) {
            throw new NumberFormatException(text);
        }
        double value = Double.parseDouble(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            // A part such as "1.2.3" also throws NumberFormatException, which readInput catches.
            double part = Double.parseDouble(parts[i]);
            // Only minutes and seconds are limited here; degrees are left for the range check in
            // readInput.
            if (part >= 60) {
                throw new NumberFormatException(text);
            }
            // Minutes divide by 60 and seconds by 3600: 114 + 18/60 + 30.5/3600 = 114.308472.
            value += part / Math.pow(60, i);
        }
        return negative ? -value : value;
    }

    static String toDms(double degrees, String positive, String negative) {
        List<Float> dms = LocationHelper.toDms(degrees);
        // Degrees and minutes are written as whole numbers and seconds with two decimals; the
        // letter comes from the sign of the original value.
        return String.format(Locale.US, "%d°%d′%.2f″%s", dms.get(0).intValue(), dms.get(1).intValue(), dms.get(2),
                degrees < 0 ? negative : positive);
    }

    private void showDecimal(LatLng latLng) {
        // Longitude first, matching the order of the input fields.
        resultText.setText(String.format(Locale.US, "%.6f, %.6f", latLng.longitude, latLng.latitude));
    }
}
