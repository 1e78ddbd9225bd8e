package com.baidu.mapapi.map;

/**
 * Stand-in, in stubs/, for the Baidu map SDK's overlay, the type of a map view's
 * overlay list. It draws nothing.
 */
public class Overlay {
}
