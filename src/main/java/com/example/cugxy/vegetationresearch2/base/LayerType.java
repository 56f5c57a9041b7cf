package com.example.cugxy.vegetationresearch2.base;

/**
 * Kinds of map layer. MyApplication seeds one stored layer for each kind except spot_layer.
 */
public enum LayerType {


    gaode_satellite,          // 高德影像
    google_satellite,           // 谷歌影像
    vege,                     // 植被覆盖度 1：100
    vege50,                   // 植被覆盖度 1：50
    spot_layer;               //合成的图层


}
