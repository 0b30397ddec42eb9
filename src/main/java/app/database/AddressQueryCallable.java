/*
 * Runs an address query for Room's LiveData and maps the cursor to entities. Kind 1 returns the
 * first row as an AddressEntity, or null, and any other kind returns every row as a list.
 * AddressDao hands over the query, and the callable keeps it for its whole lifetime because the
 * invalidation tracker may call call() again each time the addresses table changes. The query is
 * released only in finalize, while each run's cursor is closed whether the run succeeds or not.
 */
package app.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class AddressQueryCallable implements Callable<Object> {
    public final int kind;
    public final RoomSQLiteQuery query;
    /**
     * The DAO supplies the RoomDatabase that the query runs against.
     */
    public final AddressDao dao;

    public AddressQueryCallable(AddressDao dao, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 1:
                // Runs with a null cancellation signal; the cursor is closed in finally, but the
                // query itself is kept for the next call.
                Cursor cursor = DBUtil.query(this.dao.db, query, false, null);
                try {
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter; a missing column throws instead of returning an index.
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int hostnameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "hostname");
                    int visibilityColumn =
                            CursorUtil.getColumnIndexOrThrow(cursor, "home_visibility");
                    int defaultColumn = CursorUtil.getColumnIndexOrThrow(cursor, "home_default");
                    // Only the first row is read: an empty result returns null and any further
                    // rows are ignored.
                    if (cursor.moveToFirst()) {
                        AddressEntity row = new AddressEntity();
                        if (cursor.isNull(idColumn)) {
                            row.id = null;
                        } else {
                            row.id = cursor.getLong(idColumn);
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
                        // NULL stays null, 0 becomes false and any other value becomes true.
                        row.homeVisible = visibleFlag == null
                                ? null : Boolean.valueOf(visibleFlag.intValue() != 0);
                        Integer defaultFlag = cursor.isNull(defaultColumn)
                                ? null : Integer.valueOf(cursor.getInt(defaultColumn));
                        Boolean homeDefault = null;
                        if (defaultFlag != null) {
                            homeDefault = Boolean.valueOf(defaultFlag.intValue() != 0);
                        }
                        row.homeDefault = homeDefault;
                        return row;
                    }
                    return null;
                } finally {
                    cursor.close();
                }
            default:
                // Kind 2, which AddressDao.observeVisible uses, and every other kind except 1
                // build a list.
                return queryList();
        }
    }

    @Override
    public final void finalize() {
        // Releasing here rather than after call() keeps the pooled query valid for every rerun; it
        // goes back to the pool only once the callable is collected.
        query.release();
    }

    public final ArrayList queryList() {
        Cursor cursor = DBUtil.query(this.dao.db, query, false, null);
        ArrayList list;
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int hostnameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "hostname");
            int visibilityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "home_visibility");
            int defaultColumn = CursorUtil.getColumnIndexOrThrow(cursor, "home_default");
            // Capacity comes from the row count; with no rows the loop never runs and an empty
            // list is returned, never null.
            list = new ArrayList<>(cursor.getCount());
            // moveToNext starts from before the first row, so every row is visited once, in cursor
            // order.
            while (cursor.moveToNext()) {
                AddressEntity addressEntity = new AddressEntity();
                if (cursor.isNull(idColumn)) {
                    addressEntity.id = null;
                } else {
                    addressEntity.id = cursor.getLong(idColumn);
                }
                if (cursor.isNull(nameColumn)) {
                    addressEntity.name = null;
                } else {
                    addressEntity.name = cursor.getString(nameColumn);
                }
                if (cursor.isNull(hostnameColumn)) {
                    addressEntity.hostname = null;
                } else {
                    addressEntity.hostname = cursor.getString(hostnameColumn);
                }
                Integer visibleFlag = cursor.isNull(visibilityColumn)
                        ? null : Integer.valueOf(cursor.getInt(visibilityColumn));
                addressEntity.homeVisible = visibleFlag == null
                        ? null : Boolean.valueOf(visibleFlag.intValue() != 0);
                Integer defaultFlag = cursor.isNull(defaultColumn)
                        ? null : Integer.valueOf(cursor.getInt(defaultColumn));
                addressEntity.homeDefault = defaultFlag == null
                        ? null : Boolean.valueOf(defaultFlag.intValue() != 0);
                list.add(addressEntity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
