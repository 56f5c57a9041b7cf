// Stand-in for AMap's SDK (com.amap.api.services.help.Inputtips): places named like the keyword, from Android's Geocoder.
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/** Answers on the main thread with code 1000, or 1804 and no tips when the Geocoder fails; an empty keyword has no tips. */
public class Inputtips {
    private final Geocoder geocoder;
    private final InputtipsQuery query;
    private final Handler main = new Handler(Looper.getMainLooper());
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        geocoder = new Geocoder(context);
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        if (query.keyword == null || query.keyword.trim().isEmpty()) {
            answer(new ArrayList<>(), 1000);
            return;
        }
        // As in GeocodeSearch, the city is only put in front of the keyword here, not used as
        // AMap's city limit on the search.
        String name = query.city == null ? query.keyword : query.city + query.keyword;
        geocoder.getFromLocationName(name, 10, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> found) {
                answer(found, 1000);
            }

            @Override
            public void onError(String message) {
                answer(new ArrayList<>(), 1804);
            }
        });
    }

    private void answer(List<Address> found, int code) {
        final List<Tip> tips = new ArrayList<>();
        for (Address a : found) {
            String name = a.getFeatureName() != null ? a.getFeatureName()
                    : a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : query.keyword;
            tips.add(new Tip(name, a.hasLatitude() && a.hasLongitude() ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : null));
        }
        main.post(() -> {
            if (listener != null) {
                listener.onGetInputtips(tips, code);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }
}
