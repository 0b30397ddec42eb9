/*
 * Wraps many small conversions in one Function and picks the conversion by the integer type passed
 * to the constructor. Each case casts its argument to one expected type and returns a single
 * value, or a copy, taken from it. Within this package, code 0 unwraps a list response, 1 builds a
 * cache row and 2 picks a pair's first element. Any code without a case falls to the default,
 * which expects a SearchHistoryEntity, so an argument of another type ends in a
 * ClassCastException.
 */
package geoip;

import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.geoip.GeoIpRow;
import com.lanlalin.myip.ipaddress.speedtest.provider.network.models.ListResponse;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.SelectAddressActivity;

import app.speedtest.list.IpEntry;

import history.SearchHistoryEntity;

import java.net.InetAddress;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import android.util.Pair;
import com.lanlalin.myip.ipaddress.speedtest.common.Result;

public final class ResultMapper implements Function<Object, Object> {

    private final int type;

    public ResultMapper(int type) {
        this.type = type;
    }

    @Override
    public Object apply(Object o) {
        switch (type) {
            case 0:
                ListResponse arg = (ListResponse) o;
                // Returning null for total 0 lets Optional.map yield an empty Optional, which
                // GeoIpLookupTask turns into an error.
                return arg.total == 0 ? null : arg.items;
            case 11:
                InetAddress address = (InetAddress) o;
                return address.getHostAddress();
            case 10:
                Intent intent10 = (Intent) o;
                // Yields -1 when the intent carries no selected id.
                return intent10.getLongExtra(SelectAddressActivity.EXTRA_SELECT_ID, -1L);
            case 13:
                IpEntry entry13 = (IpEntry) o;
                return entry13.address;
            case 9:
                Editable in1 = (Editable) o;
                return in1.toString();
            case 7:
                Editable in = (Editable) o;
                return in.toString();
            case 15:
                IpEntry copy2 = (IpEntry) o;
                // Builds a new IpEntry from the address and gives it the original's hits, loading
                // and info.
                IpEntry entry = new IpEntry(copy2.address);
                entry.hits = copy2.hits;
                entry.loading = copy2.loading;
                entry.setInfo(copy2.info);
                return entry;
            case 16:
                Pair row = (Pair) o;
                return (String) row.first;
            case 2:
                Pair pair = (Pair) o;
                // The first element, the address, serves as the de-duplication key in
                // GeoIpResultCallback.
                return pair.first;
            case 1:
                // Casts the Result's value to GeoIpInfo and keeps its raw JSON. With the clock at
                // 1000 ms, the row expires at 86401000 ms.
                Map.Entry entry1 = (Map.Entry) o;
                // cached lookups expire after one day
                return new GeoIpRow((String) entry1.getKey(), ((GeoIpInfo) ((Result) entry1.getValue()).getResult()).json, System.currentTimeMillis() + 86400000L);
            case 14:
                IpEntry copy = (IpEntry) o;
                IpEntry entry4 = new IpEntry(copy.address);
                entry4.hits = copy.hits;
                entry4.loading = copy.loading;
                entry4.setInfo(copy.info);
                return entry4;
            case 8:
                EditText input = (EditText) o;
                // Returns the Editable itself. Codes 7 and 9 turn an Editable into a String.
                return input.getText();
            case 6:
                EditText edit = (EditText) o;
                return edit.getText();
            case 3:
                InetAddress inetAddress = (InetAddress) o;
                return inetAddress.getHostAddress();
            case 5:
                Intent resultIntent = (Intent) o;
                return resultIntent.getLongExtra(SelectAddressActivity.EXTRA_SELECT_ID, -1L);
            case 4:
                Locale locale = (Locale) o;
                // Keeps only the language part of the locale, so English as used in the United
                // Kingdom gives "en".
                return locale.getLanguage();
            default:
                SearchHistoryEntity historyEntry = (SearchHistoryEntity) o;
                return historyEntry.terms;
        }

    }
}
