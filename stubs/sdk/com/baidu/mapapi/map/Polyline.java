// Stand-in for the Baidu map SDK line overlay (only named by click listeners; nothing adds one).
package com.baidu.mapapi.map;

public class Polyline extends Overlay {
}
