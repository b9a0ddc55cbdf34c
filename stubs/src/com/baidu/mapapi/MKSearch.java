// Stand-in for the Baidu map SDK's MKSearch (the search service); the callers only declare a field of it.
package com.baidu.mapapi;

public class MKSearch {
}
