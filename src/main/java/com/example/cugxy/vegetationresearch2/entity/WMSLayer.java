/*
 * Holds a map layer's uuid, URL, name, bounding-box number list and map-load flag. Its getters and
 * setters pass the values straight through without checks.
 */
package com.example.cugxy.vegetationresearch2.entity;

import java.util.List;

public class WMSLayer {
    private static final String TAG = "WMSLayer";

    private String mUuid;
    private String mUrl;
    private String mName;
    private List<Double> mBbox;
    private Boolean mMapLoad ;

    /**
     * Sets mMapLoad to false rather than null, so a fresh layer reads as not loaded. The other
     * fields stay null until they are set.
     */
    public WMSLayer() {
        mUuid = mUrl = mName = null;
        mBbox = null;
        mMapLoad = false;
    }

    public WMSLayer(String uuid, String url,
                    String name, List<Double> bbox, Boolean mapLoad) {
        mUuid = uuid;
        mUrl = url;
        mName = name;
        mBbox = bbox;
        mMapLoad = mapLoad;
    }

    public List<Double> getmBbox() {
        return mBbox;
    }

    public Boolean getmMapLoad() {
        return mMapLoad;
    }

    public String getmName() {
        return mName;
    }

    public String getmUrl() {
        return mUrl;
    }

    public String getmUuid() {
        return mUuid;
    }

    public void setmBbox(List<Double> mBbox) {
        this.mBbox = mBbox;
    }

    public void setmMapLoad(Boolean mMapLoad) {
        this.mMapLoad = mMapLoad;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public void setmUuid(String mUuid) {
        this.mUuid = mUuid;
    }
}
