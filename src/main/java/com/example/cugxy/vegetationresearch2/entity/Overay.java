/*
 * Holds one overlay record with its creation time, description, ids, name and two JSON parts: data
 * info and GeoJSON. It also carries a selected flag, a shown-on-map flag and a UUID. It is
 * Serializable: the two JSONObject fields are transient and travel as text through writeObject and
 * readObject, which must handle them in the same order.
 */
package com.example.cugxy.vegetationresearch2.entity;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Overay implements Serializable {
    private String mcreate_time;
    /**
     * Transient because JSONObject is not Serializable. writeObject and readObject carry it as a
     * string.
     */
    private transient JSONObject mdata_info;
    private String mdescription;
    private String mid;
    private String muser_id;
    private String mname;
    private transient JSONObject mgeojson;
    /**
     * A boxed Boolean that starts as false. It is serialized with the default fields.
     */
    public Boolean checked = false;        //覆盖物是否被选中
    /**
     * Defaults to false and is written by defaultWriteObject together with UUID and checked.
     */
    public boolean showOnMap;      //判断覆盖物是否被叠在地图上

    public String UUID;                //overlay对应的唯一标识符

    /**
     * The constructor leaves UUID, checked and showOnMap at their defaults.
     */
    public Overay(String mcreate_time, JSONObject mdata_info, String mdescription, String mid, String muser_id, String mname, JSONObject mgeojson) {
        this.mcreate_time = mcreate_time;
        this.mdata_info = mdata_info;
        this.mdescription = mdescription;
        this.mid = mid;
        this.muser_id = muser_id;
        this.mname = mname;
        this.mgeojson = mgeojson;
    }

    /**
     * The JSON objects are not serializable, so they are written and read as their text.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The default fields go first, then the two JSON strings in a fixed order: data info, then
        // GeoJSON.
        out.defaultWriteObject();
        // A null JSON field is written as null and read back as null.
        out.writeObject(mdata_info == null ? null : mdata_info.toString());
        out.writeObject(mgeojson == null ? null : mgeojson.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Reads in the same order that writeObject wrote: data info first, then GeoJSON.
        String dataInfo = (String) in.readObject();
        String geojson = (String) in.readObject();
        try {
            mdata_info = dataInfo == null ? null : new JSONObject(dataInfo);
            mgeojson = geojson == null ? null : new JSONObject(geojson);
        } catch (JSONException e) {
            // Text that no longer parses as JSON fails the whole deserialization as
            // InvalidObjectException.
            throw new InvalidObjectException(e.getMessage());
        }
    }

    public String getUUID() {
        return UUID;
    }

    public String getmcreate_time() {
        return mcreate_time;
    }

    public JSONObject getmdata_info() {
        return mdata_info;
    }

    public String getmdescription() {
        return mdescription;
    }

    public JSONObject getmgeojson() {
        return mgeojson;
    }

    public String getmid() {
        return mid;
    }

    public String getmname() {
        return mname;
    }

    public String getmuser_id() {
        return muser_id;
    }

    public boolean isShowOnMap() {
        return showOnMap;
    }

    public void setShowOnMap(boolean showOnMap) {
        this.showOnMap = showOnMap;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setmcreate_time(String mcreate_time) {
        this.mcreate_time = mcreate_time;
    }

    public void setmdata_info(JSONObject mdata_info) {
        this.mdata_info = mdata_info;
    }

    public void setmdescription(String mdescription) {
        this.mdescription = mdescription;
    }

    public void setmgeojson(JSONObject mgeojson) {
        this.mgeojson = mgeojson;
    }

    public void setmid(String mid) {
        this.mid = mid;
    }

    public void setmname(String mname) {
        this.mname = mname;
    }

    public void setmuser_id(String muser_id) {
        this.muser_id = muser_id;
    }
}
