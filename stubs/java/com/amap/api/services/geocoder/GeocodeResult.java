// Stand-in for the AMap search SDK (com.amap.api:search): a forward geocode answer (never asked for).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
