// Stand-in for the Baidu map SDK indoor search result. The stand-in search has no indoor data and
// never delivers one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiIndoorResult extends SearchResult {

    private List<PoiIndoorInfo> arrayPoiInfo;

    public List<PoiIndoorInfo> getmArrayPoiInfo() {
        return arrayPoiInfo;
    }
}
