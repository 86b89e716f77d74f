// Stand-in for the Baidu map SDK's MKTransitRouteResult (a search result type; no search answers here).
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
