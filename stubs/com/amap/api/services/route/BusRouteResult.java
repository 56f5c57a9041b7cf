// Stand-in for AMap's SDK (com.amap.api.services.route.BusRouteResult): the stand-in has no bus search, so none is made.
package com.amap.api.services.route;

public class BusRouteResult {
}
