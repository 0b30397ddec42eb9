/*
 * Turns a JSON geolocation record into a map of normalized string fields while keeping the
 * original JSON text. parse reads a fixed set of keys, turns each missing key into an empty string
 * before normalizing it, and returns null instead of throwing when the text is not a JSON object.
 * The getters read that map with an empty-string fallback. The raw JSON is what the lookup cache
 * stores and what toString returns.
 */
package geoip;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.TextFormats;

public final class GeoIpInfo {
    /**
     * Maps each field name to its normalized text. parse fills every key it reads, so the getters'
     * empty-string fallback only matters for instances built directly through the constructor.
     */
    public final Map<String, String> values;
    public final String json;

    public GeoIpInfo(String json, HashMap<String, String> values) {
        this.json = json;
        this.values = values;
    }

    public static GeoIpInfo parse(String data) {
        try {
            HashMap<String, String> map = new HashMap<>();
            JSONObject json = new JSONObject(data);
            // With optString and a default of "", an absent key yields an empty string, and
            // numeric fields such as latitude are kept as text.
            map.put("ip", TextFormats.normalize(json.optString("ip", "")));
            map.put("asn", TextFormats.normalize(json.optString("asn", "")));
            map.put("asnCode", TextFormats.normalize(json.optString("asnCode", "")));
            map.put("continentCode", TextFormats.normalize(json.optString("continentCode", "")));
            map.put("continentName", TextFormats.normalize(json.optString("continentName", "")));
            // Lowercased with a fixed English locale so the result does not depend on the device
            // locale: "IT" becomes "it", never a dotless-i form.
            map.put("countryIsoCode", TextFormats.normalize(json.optString("countryIsoCode", "")).toLowerCase(Locale.ENGLISH));
            map.put("countryName", TextFormats.normalize(json.optString("countryName", "")));
            map.put("isInEuropeanUnion", TextFormats.normalize(json.optString("isInEuropeanUnion", "")));
            map.put("subdivision1IsoCode", TextFormats.normalize(json.optString("subdivision1IsoCode", "")));
            map.put("subdivision1Name", TextFormats.normalize(json.optString("subdivision1Name", "")));
            map.put("subdivision2IsoCode", TextFormats.normalize(json.optString("subdivision2IsoCode", "")));
            map.put("subdivision2Name", TextFormats.normalize(json.optString("subdivision2Name", "")));
            map.put("cityName", TextFormats.normalize(json.optString("cityName", "")));
            map.put("timeZone", TextFormats.normalize(json.optString("timeZone", "")));
            map.put("postalCode", TextFormats.normalize(json.optString("postalCode", "")));
            map.put("latitude", TextFormats.normalize(json.optString("latitude", "")));
            map.put("longitude", TextFormats.normalize(json.optString("longitude", "")));
            map.put("accuracyRadius", TextFormats.normalize(json.optString("accuracyRadius", "")));
            // The original text is kept unchanged as json, not rebuilt from the map.
            return new GeoIpInfo(data, map);
        } catch (JSONException ignored) {

        }

        // Reached only after a JSONException. Callers must check for null, as the cache path in
        // GeoIpLookupTask does.
        return null;
    }

    public String getAsn() {
        return values.getOrDefault("asn", "");
    }

    public String getCountryName() {
        return values.getOrDefault("countryName", "");
    }

    public String getCountryIsoCode() {
        return values.getOrDefault("countryIsoCode", "");
    }

    public String getAccuracyRadius() {
        return values.getOrDefault("accuracyRadius", "");
    }

    public String getLatitude() {
        return values.getOrDefault("latitude", "");
    }

    public String getLongitude() {
        return values.getOrDefault("longitude", "");
    }

    @Override
    public String toString() {
        // Returns the raw JSON, not the normalized fields.
        return json;
    }
}
