// Stand-in for AMap's SDK (com.amap.api.location.AMapLocation), written from this app's calls.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

/** A fix from Android's LocationManager, or an error (code other than 0) with no position. */
public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    String address = "";
    String street = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 1 = satellite fix, 5 = network fix. */
    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 5;
    }

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street;
    }
}
