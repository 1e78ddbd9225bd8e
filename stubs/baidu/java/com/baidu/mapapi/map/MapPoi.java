package com.baidu.mapapi.map;

/**
 * Stand-in, in stubs/, for the Baidu map SDK's tapped base-map point. The
 * stand-in map draws no base map, so none is ever made.
 */
public class MapPoi {
}
