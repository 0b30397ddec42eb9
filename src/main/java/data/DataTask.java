/*
 * Callable that runs one query through SearchHistoryDao and returns the result as an Object. It
 * keeps the acquired RoomSQLiteQuery alive between calls so the query can be run again and again.
 */
package data;

import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;

import history.SearchHistoryDao;

/**
 * Body of a live query. Kind 8 reads the search history rows with the given query; the query is
 * released when this callable is collected, as the live data may run it again until then.
 */
public final class DataTask implements Callable<Object> {
    public final int kind;
    public final SearchHistoryDao dao;
    public final RoomSQLiteQuery query;

    public DataTask(int kind, SearchHistoryDao dao, RoomSQLiteQuery query) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() {
        // Every call reuses the same bound query object.
        return dao.query(query);
    }

    @Override
    protected final void finalize() {
        query.release();
    }
}
