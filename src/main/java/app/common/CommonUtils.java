/*
 * Static helpers shared by the screens: copying text to the clipboard, building view-model
 * factories from the app's singleton component, and formatting geo lookups, session ids and times
 * for display. The geo formatters build on each other: getCity feeds both formatGeoInfo and
 * getDisplayName. Missing GeoIpInfo values are read as empty strings, so the formatters never get
 * null.
 */
package app.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.database.provider.AppComponent;
import app.di.ViewModelFactory;
import dagger.hilt.internal.GeneratedComponentManager;

import com.lanlalin.myip.ipaddress.speedtest.R;

import geoip.GeoIpInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Shared static helpers of the screens: clipboard, view-model factory, formatters.
 */
public final class CommonUtils {
    private CommonUtils() {}

    // Puts the text on the clipboard; false when there is no clipboard service.
    public static boolean copyText(Context context, String text) {
        // getSystemService can return null, so a missing clipboard gives false instead of an
        // exception.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        // The text is used both as the clip's label and as its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        return true;
    }

    // Hex digits of a nonce hash, lower case.
    public static final char[] hexDigits = "0123456789abcdef".toCharArray();

    /**
     * View-model factory of an activity: the app's view models are built from the singleton
     * component, any other class by the activity's default factory.
     */
    public static ViewModelProvider.Factory createViewModelFactory(ComponentActivity activity, ViewModelProvider.Factory delegate) {
        // The application must implement GeneratedComponentManager with an AppComponent as its
        // component; otherwise the casts throw ClassCastException.
        AppComponent component = (AppComponent) ((GeneratedComponentManager<?>) activity.getApplication()).generatedComponent();
        return new ViewModelFactory(component, delegate);
    }

    /**
     * View-model factory of a fragment, built like the activity's.
     */
    public static ViewModelProvider.Factory wrapViewModelFactory(Fragment fragment, ViewModelProvider.Factory delegate) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so call
        // this only after attach.
        return createViewModelFactory(fragment.requireActivity(), delegate);
    }

    /**
     * City of a lookup with its first subdivision when that differs, e.g. "Mountain View,
     * California"; "" when the lookup has no city.
     */
    public static String getCity(GeoIpInfo info) {
        String city = info.values.getOrDefault("cityName", "");
        String region = info.values.getOrDefault("subdivision1Name", "");
        // City "Paris" with region "Île-de-France" gives "Paris, Île-de-France"; with region
        // "Paris" or "" it gives "Paris". An empty city gives "" even when the region is known.
        if (city.isEmpty() || region.isEmpty() || region.equals(city)) {
            return city;
        }
        return city + ", " + region;
    }

    /**
     * Text copied for an IP card: the address, then one "label: value" line per known geo value.
     */
    public static String formatGeoInfo(Context context, String ip, GeoIpInfo info) {
        StringBuilder text = new StringBuilder(ip);
        String[][] lines = {
                {context.getString(R.string.geo_country), info.getCountryName()},
                {context.getString(R.string.geo_asn), info.getAsn()},
                {context.getString(R.string.geo_city), getCity(info)},
                {context.getString(R.string.geo_timezone), info.values.getOrDefault("timeZone", "")},
                {context.getString(R.string.geo_postal_code), info.values.getOrDefault("postalCode", "")},
        };
        // Empty values are skipped: with only the country known, the text is the address line plus
        // one country line.
        for (String[] line : lines) {
            if (!line[1].isEmpty()) {
                text.append('\n').append(line[0]).append(": ").append(line[1]);
            }
        }
        return text.toString();
    }

    /**
     * Label of a looked-up place for a map: its city (see getCity) and country, e.g. "Mountain
     * View, California, United States"; "" when neither is known.
     */
    public static String getDisplayName(GeoIpInfo info) {
        String city = getCity(info);
        String country = info.getCountryName();
        // With one part empty, the other is returned alone: city "" and country "France" give
        // "France".
        if (city.isEmpty() || country.isEmpty()) {
            return city.isEmpty() ? country : city;
        }
        return city + ", " + country;
    }

    /**
     * Date and time of a DNS test session in the device's format; "" when unknown.
     */
    public static String formatDateTime(Long millis) {
        if (millis == null) {
            return "";
        }
        // Uses the device's default locale and time zone, with a medium date and a short time.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(new Date(millis));
    }

    /**
     * Short form of a session id: the first block of its UUID in capitals. Throws
     * IllegalArgumentException when the id is no UUID.
     */
    public static String formatSessionId(String sessionId) {
        // Parsing and reprinting normalizes the id, so "123e4567-e89b-12d3-a456-426614174000"
        // gives "123E4567".
        return UUID.fromString(sessionId).toString().substring(0, 8).toUpperCase(Locale.ROOT);
    }

    /**
     * Date and time without the device's formats, e.g. "2024-05-01 14:30".
     */
    public static String formatTimestamp(long millis) {
        // Locale.ROOT keeps the digits and the pattern fixed across languages; the time zone is
        // still the device default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(millis));
    }
}
