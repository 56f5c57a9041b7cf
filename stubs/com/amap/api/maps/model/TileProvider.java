// Stand-in for AMap's SDK (com.amap.api.maps.model.TileProvider), written from this app's calls.
package com.amap.api.maps.model;

/** Gives the image of tile x/y at zoom in the XYZ Web-Mercator grid; the map calls it off the UI thread. */
public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);

    int getTileWidth();

    int getTileHeight();
}
