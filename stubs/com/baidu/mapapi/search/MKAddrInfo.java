// Stand-in for the Baidu map SDK's MKAddrInfo.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
    public MKGeocoderAddressComponent addressComponents;
    public GeoPoint geoPt;
    public String strAddr;
}
