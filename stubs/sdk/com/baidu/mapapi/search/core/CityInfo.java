// Stand-in for the Baidu map SDK city suggestion (a city and how many results it holds).
package com.baidu.mapapi.search.core;

public class CityInfo {

    public String city;
}
