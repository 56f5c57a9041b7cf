// Stand-in for AMap's SDK (com.amap.api.location.AMapLocationClientOption), written from this app's calls.
package com.amap.api.location;

public class AMapLocationClientOption {
    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    boolean once;
    boolean needAddress = true;

    /** Which Android providers are asked: network, GPS, or both. */
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    /** Interval between fixes in ms. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /** Network time-out in ms; the stand-in asks no server. */
    public AMapLocationClientOption setHttpTimeOut(long timeout) {
        return this;
    }

    /** One fix, then stop. */
    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.once = once;
        return this;
    }

    /** Fill address and street of each fix (through Android's Geocoder). */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    /** Whether one fix is asked. */
    public boolean isOnceLocation() {
        return once;
    }

    /** Whether addresses are asked. */
    public boolean isNeedAddress() {
        return needAddress;
    }
}
