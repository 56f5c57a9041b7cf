// Stand-in for AMap's SDK (com.amap.api.services.geocoder.GeocodeSearch): hands on to Android's Geocoder.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/** Answers on the main thread with code 1000, or 1804 (and an empty result) when the Geocoder fails. */
public class GeocodeSearch {
    public static final String GPS = "gps";
    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        geocoder = new Geocoder(context);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        geocoder.getFromLocation(query.point.getLatitude(), query.point.getLongitude(), 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> found) {
                regeocoded(found.isEmpty() ? null : found.get(0), 1000);
            }

            @Override
            public void onError(String message) {
                regeocoded(null, 1804);
            }
        });
    }

    private void regeocoded(Address address, int code) {
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(address));
        main.post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(result, code);
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        // AMap's GeocodeQuery narrows the search to the given city; this stub only puts the city
        // in front of the name, so places elsewhere can still come back.
        String name = query.city == null ? query.locationName : query.city + query.locationName;
        geocoder.getFromLocationName(name, 10, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> found) {
                geocoded(found, 1000);
            }

            @Override
            public void onError(String message) {
                geocoded(new ArrayList<>(), 1804);
            }
        });
    }

    private void geocoded(List<Address> found, int code) {
        final List<GeocodeAddress> addresses = new ArrayList<>();
        for (Address a : found) {
            if (a.hasLatitude() && a.hasLongitude()) addresses.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude())));
        }
        main.post(() -> {
            if (listener != null) {
                listener.onGeocodeSearched(new GeocodeResult(addresses), code);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
