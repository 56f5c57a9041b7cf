/*
 * Holds one map layer's name, id, source URL, display name, type, shown flag and bounding box.
 * fromJSON fills it from a layer JSON object, and plain getters and setters expose each field.
 */
package com.example.cugxy.vegetationresearch2.entity;

import com.example.cugxy.vegetationresearch2.base.LayerType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapLayer {
    public String layer_name = null; // 图层名称
    public String layer_id = null; // 图层的唯一标识
    public String url = null; // 图层资源地址
    public String name = null; // 显示底图的名称
    /**
     * fromJSON never sets this, so it stays spot_layer unless settype changes it.
     */
    public LayerType type = LayerType.spot_layer;
    public boolean checked = false; // checked表示图层是否在地图上已经展示出来，最初都是未展示的。
    /**
     * fromJSON appends to this list rather than replacing it, so parsing twice into one object
     * doubles the bounding box.
     */
    public List<Double> mBbox = new ArrayList<>(); // 图层范围

    /**
     * Reads layer_name and layer_id from the top level, and url, name and bbox from the nested
     * layer_info. A missing key throws JSONException, leaving any fields already read set. On
     * success it returns true.
     */
    public boolean fromJSON(JSONObject layer) throws JSONException {
        layer_name = layer.getString("layer_name");
        layer_id = layer.getString("layer_id");
        JSONObject info = layer.getJSONObject("layer_info");
        url = info.getString("url");
        name = info.getString("name");
        JSONArray bound_array = info.getJSONArray("bbox");
        for (int i = 0; i < bound_array.length(); i++) {
            Double cur = bound_array.getDouble(i);
            mBbox.add(cur);
        }
        return true;
    }

    public boolean getchecked() {
        return checked;
    }

    public String getlayer_id() {
        return layer_id;
    }

    public String getlayer_name() {
        return layer_name;
    }

    public List<Double> getmBbox() {
        return mBbox;
    }

    public String getname() {
        return name;
    }

    public LayerType gettype() {
        return type;
    }

    public String geturl() {
        return url;
    }

    public void setchecked(boolean checked) {
        this.checked = checked;
    }

    public void setlayer_id(String layer_id) {
        this.layer_id = layer_id;
    }

    public void setlayer_name(String layer_name) {
        this.layer_name = layer_name;
    }

    /**
     * Replaces the list object itself, so later fromJSON calls append to the list passed in.
     */
    public void setmBbox(List<Double> mBbox) {
        this.mBbox = mBbox;
    }

    public void setname(String name) {
        this.name = name;
    }

    public void settype(LayerType type) {
        this.type = type;
    }

    public void seturl(String url) {
        this.url = url;
    }
}
