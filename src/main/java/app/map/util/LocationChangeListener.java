/*
 * Receives each new position from LocationHelper after it has been stored as the latest.
 */
package app.map.util;

import android.location.Location;

/**
 * LocationHelper 收到新位置时回调
 */
public interface LocationChangeListener {
    void onLocationChanged(Location location);
}
