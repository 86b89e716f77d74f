// Stand-in for the Baidu map SDK's MKWalkingRouteResult (a search result type; no search answers here).
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
