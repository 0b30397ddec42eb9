/*
 * Room-style DAO for DNS test results. insertAll writes a batch of rows in one transaction through
 * the insert adapter. loadSession reads one session back and folds its rows into a DnsTestSection.
 * clearStatement holds the statement that deletes every row.
 */
package dnstests;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.dnstest.DnsTestSection;

import java.util.HashMap;
import java.util.List;

import app.database.AddressInsertAdapter;
import app.dns.DnsTestEntity;

/**
 * DAO of dns_test: one row per DNS server and test session.
 */
public final class DnsTestDao {
    public final RoomDatabase db;
    public final AddressInsertAdapter insertAdapter;
    public final SharedSQLiteStatement clearStatement;

    public DnsTestDao(RoomDatabase database) {
        this.db = database;
        this.insertAdapter = new AddressInsertAdapter(database, 2);
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM dns_test";
            }
        };
    }

    /**
     * All rows go in one transaction, so if any row throws, none of the batch is stored.
     */
    public final void insertAll(List<DnsTestEntity> rows) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertAdapter.insert(rows);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Reads the rows of one session into a section: servers with their hits, the session's date
     * and how many servers were found. A session without rows gives null.
     */
    public final DnsTestSection loadSession(String sessionId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM dns_test WHERE session_id = ?", 1);
        // A null id binds SQL NULL, and session_id = NULL matches no row in SQL, so the result is
        // null.
        if (sessionId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, sessionId);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_date");
            int ipIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ip");
            int hitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hit");
            DnsTestSection section = null;
            // The map is keyed by ip. If a session holds the same ip twice, the later row's hit
            // overwrites the earlier one.
            HashMap entries = new HashMap();
            while (cursor.moveToNext()) {
                if (section == null) {
                    section = new DnsTestSection(sessionId);
                    // createdAt comes from the first row only; the dates of the other rows are not
                    // read.
                    section.createdAt = cursor.isNull(dateIndex) ? null : cursor.getLong(dateIndex);
                }
                if (!cursor.isNull(ipIndex)) {
                    entries.put(cursor.getString(ipIndex), cursor.isNull(hitIndex) ? 0 : cursor.getInt(hitIndex));
                }
            }
            if (section != null) {
                section.entries = entries;
                section.found = entries.size();
            }
            return section;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
