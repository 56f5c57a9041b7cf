package com.example.cugxy.vegetationresearch2.entity;

/**
 * One XYZ map tile of a layer.
 */
public class DownloadMap {
    public int x;
    public int y;
    public int z;
    public String layerId;

    public DownloadMap(int x, int y, int z, String layerId) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.layerId = layerId;
    }
}
