// Stand-in for the Baidu map SDK's LocationListener: the callers only declare a field of it.
package com.baidu.mapapi;

public interface LocationListener {
}
