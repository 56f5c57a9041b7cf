package com.example.cugxy.vegetationresearch2.base;

/**
 * Vegetation type of a record. RecordActivity passes the ordinal on and maps the stored value + 1
 * back, so the order matters.
 */
public enum VegetationType {
    VT_Unknown,
    VT_Herb,        // 草本
    VT_Shrub,       // 灌木
    VT_Arbor,       // 乔木
    VT_Desert,      // 荒漠
    VT_ArableLand   // 耕地
}
