/*
 * Produces a map bitmap for a geolocation's coordinates. It first looks in the geo_ip_map_cache
 * table for a row with the same latitude and longitude text and decodes that row's stored image.
 * Otherwise it requests the image from the map service, stores it as PNG with a one-day expiry and
 * returns it. Empty coordinates, or an image that cannot be obtained, end in an exception rather
 * than a null return.
 */
package geoip;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;

import geoipcache.GeoIpCacheDao;
import cache.MapImageCache;

import util.Checks;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import okhttp3.ResponseBody;

import retrofit2.Response;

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
        GeoIpInfo info = geoInfo;
        // Both coordinates must be present because they serve as the cache key and as the map
        // request parameters.
        if (Checks.isEmpty(info.getLatitude()) || Checks.isEmpty(info.getLongitude())) {
            throw new IllegalArgumentException("invalid coordinate");
        }
        LocalDatabase db = provider.database;

        GeoIpCacheDao dao = db.geoIpCacheDao();
        String lat = info.getLatitude();
        String lon = info.getLongitude();
        // Keys are compared as text, so "41.0" and "41.00" would be different entries.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM geo_ip_map_cache WHERE lat = ? AND lon = ?", 2);
        if (lat == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, lat);
        }
        if (lon == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, lon);
        }
        RoomDatabase roomDb = dao.database;
        roomDb.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(roomDb, query, false, null);
        MapImageCache cache;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int latIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lat");
            int lonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lon");
            int expiryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expiry_millis");
            int imageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image");
            // Only the first matching row is used. Without a match, cache stays null and the image
            // is fetched.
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
            query.release();
        }
        Bitmap bitmap = null;


        // A cached row's image bytes are decoded and returned directly, without any network
        // request.
        if (Checks.isNotNull(cache)) {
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
            // A known accuracy radius is sent as radius. When it is empty or "0", a fixed zoom of
            // 10 is sent instead, so "50" gives radius=50 and "0" gives zoom=10.
            if (Checks.isEmpty(info.getAccuracyRadius()) || info.getAccuracyRadius().equals("0")) {
                params.put("zoom", "10");
            } else {
                params.put("radius", info.getAccuracyRadius());
            }
        }
        // execute is Retrofit's synchronous call, so it blocks the thread running this Callable.
        Response<ResponseBody> response = provider.dataSource.getGeoIpMap(params).execute();
        if (response.isSuccessful()) {
            ResponseBody res = response.body();
            if (res != null) {
                // try-with-resources closes the response body once decoding ends, on success or
                // failure.
                try (res) {
                    bitmap = BitmapFactory.decodeStream(res.byteStream());
                    // decodeStream returns null for bytes it cannot decode. That skips caching and
                    // ends in the exception below.
                    if (bitmap != null) {
                        try {
                            MapImageCache ent = new MapImageCache(info.getLatitude(), info.getLongitude());
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            // The decoded bitmap is re-encoded as lossless PNG, where the quality
                            // value 100 has no effect, so the stored bytes can differ from the
                            // downloaded ones.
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

        // Covers an unsuccessful HTTP status, an empty body and an undecodable image alike.
        if (bitmap == null) {
            throw new Exception("no bitmap found");
        }
        return bitmap;
    }
}
