// Stand-in for the Baidu map SDK's MKBusLineResult (a search result type; no search answers here).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
