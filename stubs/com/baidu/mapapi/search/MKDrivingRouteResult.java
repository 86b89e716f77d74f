// Stand-in for the Baidu map SDK's MKDrivingRouteResult (a search result type; no search answers here).
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
