/*
 * Receives lists of address and Result pairs from geolocation lookups.
 */
package geoip;

import java.util.List;

public interface GeoIpResultListener {
     void onResult(List rows);
}
