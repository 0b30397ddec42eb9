package app.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Kind 1 returns the first matching address, or null. Any other kind returns every row as a list,
 * so kinds 0 and 2 behave the same.
 */
public final class AddressQueryCallable implements Callable<Object> {
    public final int kind;
    public final RoomSQLiteQuery statement;
    public final AddressDao database;

    public AddressQueryCallable(AddressDao dao, RoomSQLiteQuery query, int i) {
        this.kind = i;
        this.database = dao;
        this.statement = query;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                return queryList();
            case 1:
                // The cursor is closed in finally even if mapping a row throws.
                Cursor query = DBUtil.query(this.database.db, statement, false, null);
                try {
                    // Indexes are looked up by name once, before reading, so the column order of
                    // SELECT * does not matter.
                    int x = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int x2 = CursorUtil.getColumnIndexOrThrow(query, "name");
                    int x3 = CursorUtil.getColumnIndexOrThrow(query, "hostname");
                    int x4 = CursorUtil.getColumnIndexOrThrow(query, "home_visibility");
                    int x5 = CursorUtil.getColumnIndexOrThrow(query, "home_default");
                    AddressEntity addressEntity = null;
                    // Only the first row is read. Extra rows are ignored, and an empty result
                    // gives null.
                    if (query.moveToFirst()) {
                        AddressEntity addressEntity2 = new AddressEntity();
                        if (query.isNull(x)) {
                            addressEntity2.id = null;
                        } else {
                            addressEntity2.id = query.getLong(x);
                        }
                        if (query.isNull(x2)) {
                            addressEntity2.name = null;
                        } else {
                            addressEntity2.name = query.getString(x2);
                        }
                        if (query.isNull(x3)) {
                            addressEntity2.hostname = null;
                        } else {
                            addressEntity2.hostname = query.getString(x3);
                        }
                        Integer valueOf = query.isNull(x4) ? null : Integer.valueOf(query.getInt(x4));
                        // Any non-zero stored value reads as true. NULL stays null rather than
                        // false.
                        addressEntity2.homeVisible = valueOf == null ? null : Boolean.valueOf(valueOf.intValue() != 0);
                        Integer valueOf2 = query.isNull(x5) ? null : Integer.valueOf(query.getInt(x5));
                        Boolean homeDefault = null;
                        if (valueOf2 != null) {
                            homeDefault = Boolean.valueOf(valueOf2.intValue() != 0);
                        }
                        addressEntity2.homeDefault = homeDefault;
                        return addressEntity2;
                    }
                    return addressEntity;
                } finally {
                    query.close();
                }
            default:
                return queryList();
        }
    }

    @Override
    public final void finalize() {
        switch (kind) {
            case 0:
                statement.release();
                return;
            case 1:
                statement.release();
                return;
            default:
                statement.release();
                return;
        }
    }

    public final ArrayList queryList() {
        Cursor query = DBUtil.query(this.database.db, statement, false, null);
        ArrayList arrayList;
        try {
            int x = CursorUtil.getColumnIndexOrThrow(query, "id");
            int x2 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int x3 = CursorUtil.getColumnIndexOrThrow(query, "hostname");
            int x4 = CursorUtil.getColumnIndexOrThrow(query, "home_visibility");
            int x5 = CursorUtil.getColumnIndexOrThrow(query, "home_default");
            // Presized from the row count. An empty result gives an empty list, never null.
            arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                AddressEntity addressEntity = new AddressEntity();
                if (query.isNull(x)) {
                    addressEntity.id = null;
                } else {
                    addressEntity.id = query.getLong(x);
                }
                if (query.isNull(x2)) {
                    addressEntity.name = null;
                } else {
                    addressEntity.name = query.getString(x2);
                }
                if (query.isNull(x3)) {
                    addressEntity.hostname = null;
                } else {
                    addressEntity.hostname = query.getString(x3);
                }
                Integer valueOf = query.isNull(x4) ? null : Integer.valueOf(query.getInt(x4));
                addressEntity.homeVisible = valueOf == null ? null : Boolean.valueOf(valueOf.intValue() != 0);
                Integer valueOf2 = query.isNull(x5) ? null : Integer.valueOf(query.getInt(x5));
                addressEntity.homeDefault = valueOf2 == null ? null : Boolean.valueOf(valueOf2.intValue() != 0);
                arrayList.add(addressEntity);
            }
        } finally {
            query.close();
        }
        return arrayList;
    }
}
