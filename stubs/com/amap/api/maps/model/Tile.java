// Stand-in for AMap's SDK (com.amap.api.maps.model.Tile), written from this app's calls.
package com.amap.api.maps.model;

/** One map tile: its size in pixels and its encoded image (null = nothing to draw). */
public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public static Tile obtain(int width, int height, byte[] data) {
        return new Tile(width, height, data);
    }
}
