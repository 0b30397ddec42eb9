/*
 * Wraps Room access to search_history: the constructor prepares an insert adapter and two shared
 * delete statements bound to one database, and query maps any selection over the table into
 * entities. Callers bind and run the shared statements themselves, and any query passed in must
 * return both the id and terms columns.
 */
package history;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO of search_history. A term searched again replaces its old row, so it gets the newest id.
 */
public final class SearchHistoryDao {
    public final RoomDatabase db;
    public final EntityInsertionAdapter insertionAdapter;
    // Keeps the newest rows only; the bound value is how many.
    public final SharedSQLiteStatement trimStatement;
    // Deletes the row of one term.
    public final SharedSQLiteStatement deleteTermStatement;

    public SearchHistoryDao(RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new EntityInsertionAdapter<SearchHistoryEntity>(database) {
            @Override
            public String createQuery() {
                // nullif turns the bound 0 into NULL, so a new entity gets an AUTOINCREMENT id,
                // while OR REPLACE together with the unique terms index swaps out an older row
                // with the same text.
                return "INSERT OR REPLACE INTO `search_history` (`id`,`terms`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchHistoryEntity entity) {
                if (entity.id == null) {
                    stmt.bindLong(1, 0);
                } else {
                    stmt.bindLong(1, entity.id);
                }
                if (entity.terms == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.terms);
                }
            }
        };
        this.trimStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With ids 1 to 12 and 10 bound, the subquery keeps ids 12 down to 3, so ids 1 and
                // 2 are deleted; binding 0 deletes every row.
                return "DELETE FROM search_history WHERE id NOT IN (SELECT id FROM search_history ORDER BY id DESC LIMIT ?)";
            }
        };
        this.deleteTermStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM search_history WHERE terms = ?";
            }
        };
    }

    /**
     * Runs a query over search_history and reads every row. The query is not released here, so a
     * live query can run it again.
     */
    public final List<SearchHistoryEntity> query(RoomSQLiteQuery query) {
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            // Both lookups throw IllegalArgumentException when the query does not select that
            // column, before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int termsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "terms");
            ArrayList<SearchHistoryEntity> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                SearchHistoryEntity entity = new SearchHistoryEntity();
                // A null column value stays null in the entity instead of becoming 0 or an empty
                // string.
                entity.id = cursor.isNull(idIndex) ? null : cursor.getLong(idIndex);
                entity.terms = cursor.isNull(termsIndex) ? null : cursor.getString(termsIndex);
                list.add(entity);
            }
            return list;
        } finally {
            // Closed in finally, so a failed read still frees the cursor.
            cursor.close();
        }
    }
}
