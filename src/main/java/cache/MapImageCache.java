/*
 * Fields are public, nullable boxed types. The two-argument constructor sets only the key, leaving
 * id, expiry and image null.
 */
package cache;

/**
 * One row of geo_ip_map_cache: a map image as PNG bytes for an exact lat/lon pair.
 */
public final class MapImageCache {
    public Long id;
    public String lat;
    public String lon;
    public Long expiryMillis;
    public byte[] image;

    public MapImageCache() {}

    public MapImageCache(String lat, String lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
