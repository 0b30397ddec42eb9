/*
 * Writes an address's home visibility and keeps the home default on a visible address. Showing an
 * address only sets its flag. Hiding an address that is the home default first looks up one other
 * address that is visible and not default, calls clearHomeDefault, and marks that row default. In
 * every case the address itself ends with homeDefault FALSE and is written back through
 * AddressDao.update. The query asserts it is off the main thread, and the shown callers run this
 * inside a transaction.
 */
package app.address;

import android.database.Cursor;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;

import app.database.AddressDao;
import app.database.AddressEntity;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class AddressRepository {
    public final LocalDatabase database;

    public AddressRepository(LocalDatabase localDatabase) {
        this.database = localDatabase;
    }

    /**
     * Example: hiding default address A while B is visible and not default leaves B with default
     * TRUE and A with visible FALSE and default FALSE. If no such B exists, A simply loses its
     * default and no other row changes.
     */
    public final void updateVisibility(AddressEntity addressEntity, boolean visible) {
        AddressDao addressDao = this.database.addressDao();
        if (visible) {
            addressEntity.homeVisible = Boolean.TRUE;
        } else {
            addressEntity.homeVisible = Boolean.FALSE;
            // A hidden default address hands the default over to another visible address
            if (Boolean.TRUE.equals(addressEntity.homeDefault)) {
                RoomDatabase db = addressDao.db;
                // LIMIT 1 with no ORDER BY takes a single candidate, so which visible address
                // inherits the default depends on the row order SQLite returns.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM addresses WHERE home_visibility = 1 AND home_default = 0 LIMIT 1", 0);
                db.assertNotMainThread();
                Cursor cursor = DBUtil.query(db, query, false, null);
                AddressEntity replacement = null;
                try {
                    // Columns are looked up by name, and getColumnIndexOrThrow throws if one is
                    // missing from the result.
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int hostnameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "hostname");
                    int visibilityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "home_visibility");
                    int defaultColumn = CursorUtil.getColumnIndexOrThrow(cursor, "home_default");
                    if (cursor.moveToFirst()) {
                        AddressEntity row = new AddressEntity();
                        // Each nullable column maps SQL NULL to a null field rather than to 0 or
                        // false.
                        if (cursor.isNull(idColumn)) {
                            row.id = null;
                        } else {
                            row.id = Long.valueOf(cursor.getLong(idColumn));
                        }
                        if (cursor.isNull(nameColumn)) {
                            row.name = null;
                        } else {
                            row.name = cursor.getString(nameColumn);
                        }
                        if (cursor.isNull(hostnameColumn)) {
                            row.hostname = null;
                        } else {
                            row.hostname = cursor.getString(hostnameColumn);
                        }
                        Integer visibleFlag = cursor.isNull(visibilityColumn)
                                ? null : Integer.valueOf(cursor.getInt(visibilityColumn));
                        Boolean homeDefault = null;
                        if (visibleFlag == null) {
                            row.homeVisible = null;
                        } else {
                            // Any nonzero integer counts as true: 1 or 2 gives TRUE, and 0 gives
                            // FALSE.
                            row.homeVisible = Boolean.valueOf(visibleFlag.intValue() != 0);
                        }
                        Integer defaultFlag = cursor.isNull(defaultColumn)
                                ? null : Integer.valueOf(cursor.getInt(defaultColumn));
                        if (defaultFlag != null) {
                            homeDefault = Boolean.valueOf(defaultFlag.intValue() != 0);
                        }
                        row.homeDefault = homeDefault;
                        replacement = row;
                    }
                } finally {
                    // The cursor and the pooled query are released even if mapping a row throws.
                    cursor.close();
                    query.release();
                }
                if (replacement != null) {
                    // Uses the same clear-then-set order as AddressTask before the promoted row is
                    // written.
                    addressDao.clearHomeDefault();
                    replacement.homeDefault = Boolean.TRUE;
                    addressDao.update(replacement);
                }
            }
        }
        addressEntity.homeDefault = Boolean.FALSE;
        // This update also writes the homeVisible change made above, so no separate write is
        // needed for it.
        addressDao.update(addressEntity);
    }
}
