// Stand-in for AMap's SDK (com.amap.api.services.geocoder.GeocodeQuery), written from this app's calls.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
