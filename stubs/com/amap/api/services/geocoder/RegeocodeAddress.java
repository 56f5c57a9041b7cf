// Stand-in for AMap's SDK (com.amap.api.services.geocoder.RegeocodeAddress), written from this app's calls.
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {
    private final String formatAddress;

    /** The address lines joined; "" when nothing was found. */
    RegeocodeAddress(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; address != null && i <= address.getMaxAddressLineIndex(); i++) {
            text.append(address.getAddressLine(i));
        }
        formatAddress = text.toString();
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
