package com.baidu.mapapi.search;

/**
 * Stand-in, in stubs/, for a Baidu search result type that the app's search
 * listener names but the stand-in search never gives.
 */
public class MKTransitRouteResult {
}
