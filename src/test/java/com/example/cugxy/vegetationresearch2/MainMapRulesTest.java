package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.map.util.CoordinateConverter;
import app.map.util.LocationHelper;
import app.map.util.MapUtil;
import app.map.util.route.RouteFormat;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;

import java.util.Arrays;

/** Rules the main map's jobs rest on: coordinate systems, degrees-minutes-seconds, route texts. */
public class MainMapRulesTest {

    @Test
    public void gpsAndMapCoordinatesConvertBothWaysInChinaOnly() {
        LatLng gps = new LatLng(30.5, 114.3);
        LatLng map = CoordinateConverter.gpsToMap(gps);
        // GCJ-02 is offset by a few hundred metres in China
        float offset = AMapUtils.calculateLineDistance(gps, map);
        assertTrue(offset > 100 && offset < 1000);
        LatLng back = CoordinateConverter.mapToGps(map);
        assertEquals(gps.latitude, back.latitude, 1e-7);
        assertEquals(gps.longitude, back.longitude, 1e-7);
        // outside China both systems are the same
        LatLng paris = new LatLng(48.85, 2.35);
        assertEquals(paris.latitude, CoordinateConverter.gpsToMap(paris).latitude, 0);
        assertEquals(paris.longitude, CoordinateConverter.mapToGps(paris).longitude, 0);
        assertTrue(CoordinateConverter.isValid(-90, 180));
        assertFalse(CoordinateConverter.isValid(90.5, 0));
        assertFalse(CoordinateConverter.isValid(0, -180.1));
    }

    @Test
    public void degreesSplitIntoMinutesAndSeconds() {
        assertEquals(Arrays.asList(114f, 18f), LocationHelper.toDms(114.3083).subList(0, 2));
        assertEquals(29.88f, LocationHelper.toDms(114.3083).get(2), 0.01f);
        assertEquals(Arrays.asList(0f, 30f, 0f), LocationHelper.toDms(-0.5));
        assertEquals(Arrays.asList(114f, 18f, 0f), LocationHelper.toDms(114.3));
        assertEquals("30/1,30/1,0/1000", LocationHelper.latitudeToExif(30.5));
        assertEquals("114/1,18/1,29880/1000", LocationHelper.longitudeToExif(-114.3083));
    }

    @Test
    public void distancesInMetresOrKilometresAndBearings() {
        LatLng a = new LatLng(30.5, 114.3);
        // 0.004 degrees of latitude are about 445 m, 0.0117 about 1301 m
        assertEquals("445m", MapUtil.formatDistance(a, new LatLng(30.504, 114.3)));
        assertEquals("1.3Km", MapUtil.formatDistance(a, new LatLng(30.5117, 114.3)));
        assertEquals("0m", MapUtil.formatDistance(a, null));
        assertEquals("0m", MapUtil.formatPathDistance(Arrays.asList(a)));
        assertEquals("890m", MapUtil.formatPathDistance(Arrays.asList(a, new LatLng(30.504, 114.3), a)));
        assertEquals(0, MapUtil.getBearing(114.3, 30.5, 114.3, 30.6));
        assertEquals(90, MapUtil.getBearing(114.3, 30.5, 114.4, 30.5));
        assertEquals(180, MapUtil.getBearing(114.3, 30.5, 114.3, 30.4));
        assertEquals(225, MapUtil.getBearing(114.3, 30.5, 114.2, 30.4));
        assertEquals(315, MapUtil.getBearing(114.3, 30.5, 114.2, 30.6));
    }

    @Test
    public void routeDurationAndDistanceTexts() {
        assertEquals("1分钟", RouteFormat.formatDuration(20));
        assertEquals("2分钟", RouteFormat.formatDuration(61));
        assertEquals("1小时", RouteFormat.formatDuration(3590));
        assertEquals("2小时5分钟", RouteFormat.formatDuration(7500));
        assertEquals("999米", RouteFormat.formatDistance(999));
        assertEquals("1.5公里", RouteFormat.formatDistance(1500));
    }
}
