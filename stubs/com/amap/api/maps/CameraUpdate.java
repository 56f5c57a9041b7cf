// Stand-in for AMap's SDK (com.amap.api.maps.CameraUpdate), written from this app's calls.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A camera change: the new camera worked out from the map and its current camera. */
public final class CameraUpdate {
    interface Change {
        CameraPosition apply(AMap map, CameraPosition camera);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
