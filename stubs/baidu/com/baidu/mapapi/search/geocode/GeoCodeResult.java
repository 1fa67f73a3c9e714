// Stand-in for Baidu's forward geocode result (com.baidu.mapapi.search.geocode.GeoCodeResult); the app only names it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
