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
     * Runs off the main thread. It always clears this address's default flag and writes it back.
     * Showing an address that is the default therefore also drops its default.
     */
    public final void updateVisibility(AddressEntity addressEntity, boolean visible) {
        AddressDao addressDao = this.database.addressDao();
        if (visible) {
            addressEntity.homeVisible = Boolean.TRUE;
        } else {
            addressEntity.homeVisible = Boolean.FALSE;
            Boolean bool = addressEntity.homeDefault;
            // A hidden default address hands the default over to another visible address
            if (bool != null ? bool.booleanValue() : false) {
                RoomDatabase db = addressDao.db;
                // home_default = 0 keeps out the address being hidden, since it is still stored as
                // the default. LIMIT 1 takes a single replacement.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM addresses WHERE home_visibility = 1 AND home_default = 0 LIMIT 1", 0);
                db.assertNotMainThread();
                Cursor cursor = DBUtil.query(db, query, false, null);
                AddressEntity addressEntity2 = null;
                try {
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int hostnameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "hostname");
                    int visibilityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "home_visibility");
                    int defaultColumn = CursorUtil.getColumnIndexOrThrow(cursor, "home_default");
                    // Null columns map to null fields. Integer flags map to booleans, with any
                    // non-zero value read as true.
                    if (cursor.moveToFirst()) {
                        AddressEntity addressEntity3 = new AddressEntity();
                        if (cursor.isNull(idColumn)) {
                            addressEntity3.id = null;
                        } else {
                            addressEntity3.id = Long.valueOf(cursor.getLong(idColumn));
                        }
                        if (cursor.isNull(nameColumn)) {
                            addressEntity3.name = null;
                        } else {
                            addressEntity3.name = cursor.getString(nameColumn);
                        }
                        if (cursor.isNull(hostnameColumn)) {
                            addressEntity3.hostname = null;
                        } else {
                            addressEntity3.hostname = cursor.getString(hostnameColumn);
                        }
                        Integer valueOf = cursor.isNull(visibilityColumn) ? null : Integer.valueOf(cursor.getInt(visibilityColumn));
                        Boolean bool2 = null;
                        if (valueOf == null) {
                            addressEntity3.homeVisible = null;
                        } else {
                            addressEntity3.homeVisible = Boolean.valueOf(valueOf.intValue() != 0);
                        }
                        Integer valueOf2 = cursor.isNull(defaultColumn) ? null : Integer.valueOf(cursor.getInt(defaultColumn));
                        if (valueOf2 != null) {
                            bool2 = Boolean.valueOf(valueOf2.intValue() != 0);
                        }
                        addressEntity3.homeDefault = bool2;
                        addressEntity2 = addressEntity3;
                    }
                } finally {
                    // Both the cursor and the query are released even if reading a column throws.
                    cursor.close();
                    query.release();
                }
                // With no other visible address, no address is left as home default.
                if (addressEntity2 != null) {
                    // All defaults are cleared before the replacement is written, so only the
                    // replacement holds the flag.
                    addressDao.clearHomeDefault();
                    addressEntity2.homeDefault = Boolean.TRUE;
                    addressDao.update(addressEntity2);
                }
            }
        }
        // Applies on both paths, so a shown or hidden address never keeps the default through this
        // method.
        addressEntity.homeDefault = Boolean.FALSE;
        addressDao.update(addressEntity);
    }
}
