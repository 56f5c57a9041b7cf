/*
 * Emergency screen: shows the current GPS position, sends it by SMS, and opens the dialer for 120
 * or 110. LocationHelper gets showLocation as its update callback, and its last known location is
 * shown at once. Each non-null fix is stored in location, and the SMS button reads that field when
 * tapped, so the message carries the newest fix received so far.
 */
package com.example.cugxy.vegetationresearch2.activity.tools;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import app.map.util.LocationHelper;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;

import java.util.Locale;

/**
 * 紧急求助：显示我的 GPS 位置，短信发出位置，拨打急救、报警电话
 */
public class EmergencyActivity extends BaseActivity {
    private TextView locationText;
    /**
     * Null until a fix arrives; a later null update changes only the text and leaves this field as
     * it was.
     */
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency);
        setTitle(getString(R.string.tools_emergency));
        locationText = findViewById(R.id.tv_emergency_location);
        LocationHelper helper = LocationHelper.getInstance(MyApplication.getApp(), this::showLocation);
        showLocation(helper.getLastLocation());
        findViewById(R.id.btn_emergency_sms).setOnClickListener(v -> {
            // SENDTO with a bare "smsto:" opens a messaging app with no recipient filled in; the
            // text goes in the "sms_body" extra.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", location == null ? getString(R.string.emergency_no_location)
                    : getString(R.string.emergency_sms, format(location.getLongitude()), format(location.getLatitude())));
            startActivity(intent);
        });
        findViewById(R.id.btn_emergency_120).setOnClickListener(v -> dial("120"));
        findViewById(R.id.btn_emergency_110).setOnClickListener(v -> dial("110"));
    }

    private void showLocation(Location location) {
        if (location == null) {
            locationText.setText(R.string.emergency_no_location);
            return;
        }
        this.location = location;
        locationText.setText(getString(R.string.emergency_location, format(location.getLongitude()), format(location.getLatitude())));
    }

    private static String format(double degrees) {
        // Locale.US keeps the decimal separator a dot whatever the device language; 114.3 becomes
        // "114.300000".
        return String.format(Locale.US, "%.6f", degrees);
    }

    private void dial(String number) {
        // ACTION_DIAL only puts the number into the dialer, and the user still has to press call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
