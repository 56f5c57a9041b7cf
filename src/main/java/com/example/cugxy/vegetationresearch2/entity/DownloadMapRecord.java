package com.example.cugxy.vegetationresearch2.entity;

import com.vividsolutions.jts.geom.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded offline area: its name, time "yyyy-MM-dd HH:mm:ss", outline (x = lng, y = lat),
 * highest zoom level, layer and the tiles it covers.
 */
public class DownloadMapRecord {
    public String uuid;
    public String name;
    public String createTime;
    public Polygon polygon;
    public int maxLevel;
    public String layerId;
    public List<DownloadMap> downloadMapList = new ArrayList<>();
}
