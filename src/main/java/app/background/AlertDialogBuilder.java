package app.background;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import accessibility.ViewCommand;
import entries.Entry;
import persistence.SchemaCheckResult;
import schema.TableColumn;
import schema.TableIndex;
import schema.TableSchema;
import sqlite.SqlDatabase;

/**
 * Holds one of several unrelated payloads in data, picked by the constructor, and themeResId means
 * something different for each: a theme id, a bitmask of stored indices, or a bottom sheet state.
 * Each method casts data to the type it needs, so calling it on an instance built by a different
 * constructor throws ClassCastException.
 */
public class AlertDialogBuilder implements ViewCommand {
    public final Object data;
    public int themeResId;

    public AlertDialogBuilder(Object obj, int i) {
        this.data = obj;
        this.themeResId = i;
    }

    public AlertDialogBuilder() {
        // Ten slots, so putValue accepts ids 0 to 9. The bitmask in themeResId starts at 0,
        // meaning no slot is set yet.
        this.data = new int[10];
    }

    public AlertDialogBuilder(LocalDatabase_Impl localDatabase_Impl) {
        this.themeResId = 1;
        this.data = localDatabase_Impl;
    }

    public AlertDialogBuilder(ArrayList arrayList) {
        this.themeResId = 0;
        this.data = arrayList;
    }


    public AlertDialogBuilder(Context context) {
        this(context, ThemedAlertDialog.resolveDialogTheme(context, 0));
    }

    public AlertDialogBuilder(Context context, int i) {
        // The wrapper gets the resolved theme, but themeResId keeps the raw i, and create passes
        // that raw value on to ThemedAlertDialog.
        this.data = new DialogParams(new ContextThemeWrapper(context, ThemedAlertDialog.resolveDialogTheme(context, i)));
        this.themeResId = i;
    }

    public AlertDialogBuilder(int i, Entry[] items) {
        this.themeResId = i;
        this.data = items;
    }

    /**
     * These statements and the expectations in validateSchema must describe the same tables.
     * Changing one without the other makes validation fail.
     */
    public static void createTables(SqlDatabase db) {
        // IF NOT EXISTS lets this run again on an existing database without touching tables or
        // indexes already there.
        db.execute("CREATE TABLE IF NOT EXISTS `addresses` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `hostname` TEXT, `home_visibility` INTEGER, `home_default` INTEGER)");
        db.execute("CREATE UNIQUE INDEX IF NOT EXISTS `index_addresses_hostname` ON `addresses` (`hostname`)");
        db.execute("CREATE TABLE IF NOT EXISTS `configs` (`id` INTEGER, `ping_primary_value` INTEGER, `ping_timeout` INTEGER, `ping_interval` INTEGER, `dns_max_test` INTEGER, PRIMARY KEY(`id`))");
        db.execute("CREATE TABLE IF NOT EXISTS `geo_ip_cache` (`ip` TEXT NOT NULL, `json` TEXT, `expiry_millis` INTEGER, PRIMARY KEY(`ip`))");
        db.execute("CREATE TABLE IF NOT EXISTS `geo_ip_map_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lat` TEXT, `lon` TEXT, `expiry_millis` INTEGER, `image` BLOB)");
        db.execute("CREATE UNIQUE INDEX IF NOT EXISTS `index_geo_ip_map_cache_lat_lon` ON `geo_ip_map_cache` (`lat`, `lon`)");
        db.execute("CREATE TABLE IF NOT EXISTS `dns_test` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `created_date` INTEGER, `session_id` TEXT, `ip` TEXT, `hit` INTEGER)");
        db.execute("CREATE UNIQUE INDEX IF NOT EXISTS `index_dns_test_session_id_ip` ON `dns_test` (`session_id`, `ip`)");
        db.execute("CREATE TABLE IF NOT EXISTS `search_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `terms` TEXT)");
        db.execute("CREATE UNIQUE INDEX IF NOT EXISTS `index_search_history_terms` ON `search_history` (`terms`)");
        db.execute("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single identity row, however often this
        // runs.
        db.execute("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7321f04c2949892583526c77a08bc5cd')");
    }

    /**
     * Checks the tables in a fixed order and returns at the first mismatch, so the message names
     * only that table. Success carries a null message.
     */
    public static SchemaCheckResult validateSchema(SqlDatabase db) {
        HashMap hashMap = new HashMap(5);
        // The third and fourth arguments track the NOT NULL and PRIMARY KEY clauses in
        // createTables. Here id has no NOT NULL, so it is false, 1.
        hashMap.put("id", new TableColumn("id", "INTEGER", false, 1, null, 1));
        hashMap.put("name", new TableColumn("name", "TEXT", false, 0, null, 1));
        hashMap.put("hostname", new TableColumn("hostname", "TEXT", false, 0, null, 1));
        hashMap.put("home_visibility", new TableColumn("home_visibility", "INTEGER", false, 0, null, 1));
        hashMap.put("home_default", new TableColumn("home_default", "INTEGER", false, 0, null, 1));
        HashSet hashSet = new HashSet(0);
        HashSet hashSet2 = new HashSet(1);
        // Each index's column list and order list must have the same length, one "ASC" per column.
        hashSet2.add(new TableIndex("index_addresses_hostname", true, Arrays.asList("hostname"), Arrays.asList("ASC")));
        TableSchema addressesExpected = new TableSchema("addresses", hashMap, hashSet, hashSet2);
        TableSchema addressesFound = TableSchema.read(db, "addresses");
        if (!addressesExpected.equals(addressesFound)) {
            return new SchemaCheckResult(false, "addresses(com.lanlalin.myip.ipaddress.speedtest.provider.local.address.data.Address).\n Expected:\n" + addressesExpected + "\n Found:\n" + addressesFound);
        }
        HashMap hashMap2 = new HashMap(5);
        hashMap2.put("id", new TableColumn("id", "INTEGER", false, 1, null, 1));
        hashMap2.put("ping_primary_value", new TableColumn("ping_primary_value", "INTEGER", false, 0, null, 1));
        hashMap2.put("ping_timeout", new TableColumn("ping_timeout", "INTEGER", false, 0, null, 1));
        hashMap2.put("ping_interval", new TableColumn("ping_interval", "INTEGER", false, 0, null, 1));
        hashMap2.put("dns_max_test", new TableColumn("dns_max_test", "INTEGER", false, 0, null, 1));
        TableSchema configsExpected = new TableSchema("configs", hashMap2, new HashSet(0), new HashSet(0));
        TableSchema configsFound = TableSchema.read(db, "configs");
        if (!configsExpected.equals(configsFound)) {
            return new SchemaCheckResult(false, "configs(com.lanlalin.myip.ipaddress.speedtest.provider.local.config.LocalConfig).\n Expected:\n" + configsExpected + "\n Found:\n" + configsFound);
        }
        HashMap hashMap3 = new HashMap(3);
        // ip is the only declared NOT NULL column that is not an AUTOINCREMENT id, hence true.
        hashMap3.put("ip", new TableColumn("ip", "TEXT", true, 1, null, 1));
        hashMap3.put("json", new TableColumn("json", "TEXT", false, 0, null, 1));
        hashMap3.put("expiry_millis", new TableColumn("expiry_millis", "INTEGER", false, 0, null, 1));
        TableSchema geoIpExpected = new TableSchema("geo_ip_cache", hashMap3, new HashSet(0), new HashSet(0));
        TableSchema geoIpFound = TableSchema.read(db, "geo_ip_cache");
        if (!geoIpExpected.equals(geoIpFound)) {
            return new SchemaCheckResult(false, "geo_ip_cache(com.lanlalin.myip.ipaddress.speedtest.provider.local.geoip.GeoIpRow).\n Expected:\n" + geoIpExpected + "\n Found:\n" + geoIpFound);
        }
        HashMap hashMap4 = new HashMap(5);
        hashMap4.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        hashMap4.put("lat", new TableColumn("lat", "TEXT", false, 0, null, 1));
        hashMap4.put("lon", new TableColumn("lon", "TEXT", false, 0, null, 1));
        hashMap4.put("expiry_millis", new TableColumn("expiry_millis", "INTEGER", false, 0, null, 1));
        hashMap4.put("image", new TableColumn("image", "BLOB", false, 0, null, 1));
        HashSet hashSet3 = new HashSet(0);
        HashSet hashSet4 = new HashSet(1);
        hashSet4.add(new TableIndex("index_geo_ip_map_cache_lat_lon", true, Arrays.asList("lat", "lon"), Arrays.asList("ASC", "ASC")));
        TableSchema geoIpMapExpected = new TableSchema("geo_ip_map_cache", hashMap4, hashSet3, hashSet4);
        TableSchema geoIpMapFound = TableSchema.read(db, "geo_ip_map_cache");
        if (!geoIpMapExpected.equals(geoIpMapFound)) {
            return new SchemaCheckResult(false, "geo_ip_map_cache(com.lanlalin.myip.ipaddress.speedtest.provider.local.geoip.GeoIpMapRow).\n Expected:\n" + geoIpMapExpected + "\n Found:\n" + geoIpMapFound);
        }
        HashMap hashMap5 = new HashMap(5);
        hashMap5.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        hashMap5.put("created_date", new TableColumn("created_date", "INTEGER", false, 0, null, 1));
        hashMap5.put("session_id", new TableColumn("session_id", "TEXT", false, 0, null, 1));
        hashMap5.put("ip", new TableColumn("ip", "TEXT", false, 0, null, 1));
        hashMap5.put("hit", new TableColumn("hit", "INTEGER", false, 0, null, 1));
        HashSet hashSet5 = new HashSet(0);
        HashSet hashSet6 = new HashSet(1);
        hashSet6.add(new TableIndex("index_dns_test_session_id_ip", true, Arrays.asList("session_id", "ip"), Arrays.asList("ASC", "ASC")));
        TableSchema dnsTestExpected = new TableSchema("dns_test", hashMap5, hashSet5, hashSet6);
        TableSchema dnsTestFound = TableSchema.read(db, "dns_test");
        if (!dnsTestExpected.equals(dnsTestFound)) {
            return new SchemaCheckResult(false, "dns_test(com.lanlalin.myip.ipaddress.speedtest.provider.local.dnstest.DnsTestDataRow).\n Expected:\n" + dnsTestExpected + "\n Found:\n" + dnsTestFound);
        }
        HashMap hashMap6 = new HashMap(2);
        hashMap6.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        hashMap6.put("terms", new TableColumn("terms", "TEXT", false, 0, null, 1));
        HashSet hashSet7 = new HashSet(0);
        HashSet hashSet8 = new HashSet(1);
        hashSet8.add(new TableIndex("index_search_history_terms", true, Arrays.asList("terms"), Arrays.asList("ASC")));
        TableSchema searchHistoryExpected = new TableSchema("search_history", hashMap6, hashSet7, hashSet8);
        TableSchema searchHistoryFound = TableSchema.read(db, "search_history");
        if (!searchHistoryExpected.equals(searchHistoryFound)) {
            return new SchemaCheckResult(false, "search_history(com.lanlalin.myip.ipaddress.speedtest.provider.local.search.SearchHistoryRow).\n Expected:\n" + searchHistoryExpected + "\n Found:\n" + searchHistoryFound);
        }
        return new SchemaCheckResult(true, null);
    }

    public ThemedAlertDialog create() {
        DialogParams params = (DialogParams) this.data;
        ThemedAlertDialog dialog = new ThemedAlertDialog(params.context, this.themeResId);
        View view = params.customTitleView;
        DialogController controller = dialog.alert;
        // A custom title view replaces both the title and the icon. Neither is applied when one is
        // set.
        if (view != null) {
            controller.customTitleView = view;
        } else {
            CharSequence charSequence = params.title;
            if (charSequence != null) {
                controller.title = charSequence;
                TextView textView = controller.titleView;
                // The views may not exist yet, so values are kept on the controller and pushed to
                // a view only if it is already there.
                if (textView != null) {
                    textView.setText(charSequence);
                }
            }
            Drawable drawable = params.icon;
            if (drawable != null) {
                controller.icon = drawable;
                // Clearing iconId lets the drawable take precedence over any resource icon.
                controller.iconId = 0;
                ImageView imageView = controller.iconView;
                if (imageView != null) {
                    imageView.setVisibility(0);
                    controller.iconView.setImageDrawable(drawable);
                }
            }
        }
        CharSequence charSequence2 = params.message;
        if (charSequence2 != null) {
            controller.message = charSequence2;
            TextView textView2 = controller.messageView;
            if (textView2 != null) {
                textView2.setText(charSequence2);
            }
        }
        CharSequence charSequence3 = params.positiveButtonText;
        if (charSequence3 != null) {
            // -1, -2 and -3 are DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and
            // BUTTON_NEUTRAL.
            controller.setButton(-1, charSequence3, params.positiveButtonListener);
        }
        CharSequence charSequence4 = params.negativeButtonText;
        if (charSequence4 != null) {
            controller.setButton(-2, charSequence4, params.negativeButtonListener);
        }
        CharSequence charSequence5 = params.neutralButtonText;
        if (charSequence5 != null) {
            controller.setButton(-3, charSequence5, params.neutralButtonListener);
        }
        if (params.items != null || params.adapter != null) {
            AlertController$RecycleListView listView = (AlertController$RecycleListView) params.inflater.inflate(controller.listLayout, null);
            int i = params.isSingleChoice ? controller.singleChoiceItemLayout : controller.listItemLayout;
            ListAdapter listAdapter = params.adapter;
            // A supplied adapter wins. items are wrapped only when no adapter was given.
            if (listAdapter == null) {
                listAdapter = new ListItemAdapter(params.context, i, params.items);
            }
            controller.adapter = listAdapter;
            controller.checkedItem = params.checkedItem;
            if (params.onClickListener != null) {
                listView.setOnItemClickListener(new ListItemClickListener(0, params, controller));
            }
            if (params.isSingleChoice) {
                // 1 is ListView.CHOICE_MODE_SINGLE.
                listView.setChoiceMode(1);
            }
            controller.listView = listView;
        }
        View view2 = params.view;
        if (view2 != null) {
            controller.view = view2;
            // Zeroing the layout id makes the given view instance take precedence over an inflated
            // layout.
            controller.viewLayoutResId = 0;
            controller.viewSpacingSpecified = false;
        }
        dialog.setCancelable(params.cancelable);
        if (params.cancelable) {
            // Touch-outside cancelling is turned on only for cancelable dialogs. A non-cancelable
            // dialog leaves that setting unchanged.
            dialog.setCanceledOnTouchOutside(true);
        }
        // These two are set even when null, while the key listener below is set only when present.
        dialog.setOnCancelListener(params.onCancelListener);
        dialog.setOnDismissListener(params.onDismissListener);
        DialogInterface.OnKeyListener onKeyListener = params.onKeyListener;
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        return dialog;
    }

    // Returns the value stored at index 7 if its bit is set, otherwise 65535.
    public final int getLimit() {
        // 128 is 1 << 7, the bit putValue sets for id 7.
        return (this.themeResId & 128) != 0 ? ((int[]) this.data)[7] : 65535;
    }

    /**
     * data must be a BottomSheetBehavior, and themeResId is the state it is moved to. This always
     * reports the click as handled.
     */
    @Override
    public final boolean onClick(View view) {
        ((BottomSheetBehavior) this.data).setState(this.themeResId);
        return true;
    }

    // Stores the value and marks its index as set in the bitmask.
    public final void putValue(int id, int value) {
        // Ids outside 0 to 9 are ignored silently, so neither the array nor the mask changes.
        // Example: putValue(7, 300) sets bit 128 and slot 7.
        if (id < 0 || id >= ((int[]) this.data).length) {
            return;
        }
        this.themeResId = (1 << id) | this.themeResId;
        ((int[]) this.data)[id] = value;
    }

    public final void show2() {
        // Each call builds a new dialog from the current params.
        create().show();
    }
}
