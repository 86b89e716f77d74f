// Stand-in for the Baidu map SDK's MKPoiResult (a search result type; no search answers here).
package com.baidu.mapapi.search;

public class MKPoiResult {
}
