package geoip;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;

import cache.GeoIpCacheDaoImpl;
import cache.MapImageCache;

import common.Checks;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import l1.w_2;
import l1.z_2;

import l8.i0_2;

import v8.r_2;

import w8.n0_2;

/**
 * Produces a map image for the coordinates. It tries the local cache first, keyed by exact lat and
 * lon strings. Otherwise it downloads the image and caches it as PNG for one day.
 */
public final class MapImageLoader implements Callable<Bitmap> {
    public final GeoIpProvider provider;
    public final GeoIpInfo geoInfo;
    public final int width;
    public final int height;

    public MapImageLoader(GeoIpProvider provider, GeoIpInfo geoInfo, int width, int height) {
        this.provider = provider;
        this.geoInfo = geoInfo;
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap call() throws Exception {
        GeoIpProvider owner = provider;

        GeoIpInfo info = geoInfo;
        // Missing coordinates fail before any database or network work.
        if (Checks.isEmpty(info.getLatitude()) || Checks.isEmpty(info.getLongitude())) {
            throw new IllegalArgumentException("invalid coordinate");
        }
        LocalDatabase db = owner.database;

        GeoIpCacheDaoImpl dao = db.geoIpCacheDao();
        String lat = info.getLatitude();
        String lon = info.getLongitude();
        // The match is exact string equality, so "10.5" and "10.50" are separate cache keys.
        z_2 query = z_2.v(2, "SELECT * FROM geo_ip_map_cache WHERE lat = ? AND lon = ?");
        if (lat == null) {
            query.I(1);
        } else {
            query.q(1, lat);
        }
        if (lon == null) {
            query.I(2);
        } else {
            query.q(2, lon);
        }
        w_2 roomDb = dao.database;
        roomDb.b();
        Cursor cursor = r_2.H(roomDb, query);
        MapImageCache cache;
        try {
            int idIndex = r_2.x(cursor, "id");
            int latIndex = r_2.x(cursor, "lat");
            int lonIndex = r_2.x(cursor, "lon");
            int expiryIndex = r_2.x(cursor, "expiry_millis");
            int imageIndex = r_2.x(cursor, "image");
            // Only the first matching row is used. Any column of it may be null.
            if (cursor.moveToFirst()) {
                cache = new MapImageCache();
                if (cursor.isNull(idIndex)) {
                    cache.id = null;
                } else {
                    cache.id = cursor.getLong(idIndex);
                }
                if (cursor.isNull(latIndex)) {
                    cache.lat = null;
                } else {
                    cache.lat = cursor.getString(latIndex);
                }
                if (cursor.isNull(lonIndex)) {
                    cache.lon = null;
                } else {
                    cache.lon = cursor.getString(lonIndex);
                }
                if (cursor.isNull(expiryIndex)) {
                    cache.expiryMillis = null;
                } else {
                    cache.expiryMillis = cursor.getLong(expiryIndex);
                }
                if (cursor.isNull(imageIndex)) {
                    cache.image = null;
                } else {
                    cache.image = cursor.getBlob(imageIndex);
                }
            } else {
                cache = null;
            }
        } finally {
            cursor.close();
            query.z();
        }
        Bitmap bitmap = null;


        // A cached row ends the call without a network request.
        if (Checks.notNull(cache)) {
            bitmap = BitmapFactory.decodeByteArray(cache.image, 0, cache.image.length);
            return bitmap;
        }
        HashMap params = null;
        if (!Checks.isEmpty(info.getLatitude()) && !Checks.isEmpty(info.getLongitude())) {
            params = new HashMap<>();
            params.put("lat", info.getLatitude());
            params.put("lon", info.getLongitude());
            params.put("width", String.valueOf(width));
            params.put("height", String.valueOf(height));
            // Exactly one of zoom or radius is sent. A missing or "0" accuracy radius falls back
            // to a fixed zoom of 10.
            if (Checks.isEmpty(info.getAccuracyRadius()) || info.getAccuracyRadius().equals("0")) {
                params.put("zoom", "10");
            } else {
                params.put("radius", info.getAccuracyRadius());
            }
        }
        n0_2 response = owner.dataSource.getGeoIpMap(params).b();
        if (response.u()) {
            i0_2 res = (i0_2) response.c;
            if (res != null) {
                // try-with-resources closes the response body on every path.
                try (res) {
                    InputStream raw = res.v().Z();
                    bitmap = BitmapFactory.decodeStream(raw);
                    if (bitmap != null) {
                        // A failure while caching is ignored, so the downloaded bitmap is still
                        // returned.
                        try {
                            MapImageCache ent = new MapImageCache(info.getLatitude(), info.getLongitude());
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            // PNG is lossless, and Android ignores the quality argument for it.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                            ent.image = output.toByteArray();
                            // cached map images expire after one day
                            ent.expiryMillis = System.currentTimeMillis() + 86400000L;
                            db.geoIpCacheDao().insertMapImage(ent);
                        } catch (Exception ignored) {

                        }
                    }
                }
            }
        }

        // Reached when the cache had no row and the download gave no decodable image, either
        // because the response failed or because its body was empty or unreadable.
        if (bitmap == null) {
            throw new Exception("no bitmap found");
        }
        return bitmap;
    }
}
