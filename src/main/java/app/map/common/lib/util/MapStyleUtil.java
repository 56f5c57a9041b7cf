/*
 * Gives a map the app's common look: the normal base map with the scale bar shown.
 */
package app.map.common.lib.util;

import com.amap.api.maps.AMap;

/**
 * 应用内各地图统一的样式：普通底图、显示比例尺
 */
public class MapStyleUtil {

    public static void apply(AMap map) {
        map.setMapType(AMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setScaleControlsEnabled(true);
    }
}
