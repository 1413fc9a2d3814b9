/* Stand-in for the map SDK's MKPoiInfo: one place that a place search found. */
package com.baidu.mapapi;

public class MKPoiInfo {
    public String name;
    public String address;
    public GeoPoint pt;
}
