// Stand-in for AMap's com.amap.api.services.route.BusRouteResult: a type of the route listener only (the stand-in plans
// driving routes alone).
package com.amap.api.services.route;

public class BusRouteResult {
}
