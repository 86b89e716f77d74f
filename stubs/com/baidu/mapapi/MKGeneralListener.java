// Stand-in for the Baidu map SDK's MKGeneralListener (engine events; none are sent here).
package com.baidu.mapapi;

public interface MKGeneralListener {
}
