// Stand-in for AMap's SDK (com.amap.api.location.AMapLocationClient), written from this app's calls.
package com.amap.api.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/** Reports Android LocationManager fixes (GPS and/or network, at the option's interval) as AMapLocations. */
public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final LocationListener fixes = this::report;
    private int notificationId;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Start locating. */
    public void startLocation() {
        stopLocation();
        List<String> providers = manager.getAllProviders();
        try {
            for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                boolean wanted = option.mode == AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                        || p.equals(LocationManager.GPS_PROVIDER) == (option.mode == AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                if (wanted && providers.contains(p)) {
                    manager.requestLocationUpdates(p, option.interval, 0, fixes, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(12, "缺少定位权限: " + e.getMessage()));
            }
        }
    }

    /** Stop locating. */
    public void stopLocation() {
        manager.removeUpdates(fixes);
    }

    /** Stop for good and drop the listener. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** Shows the notification while locating in the background. */
    public void enableBackgroundLocation(int id, Notification notification) {
        notificationId = id;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        if (removeNotification) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        }
    }

    private void report(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        // Addresses come from Android's Geocoder here and stay empty when it finds nothing or
        // fails, unlike AMap's client, which reverse-geocodes through AMap's own service.
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    location.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
                    location.street = a.getThoroughfare() != null ? a.getThoroughfare() : "";
                }
            } catch (IOException e) {
                // no address: the fields stay empty
            }
        }
        if (option.once) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
