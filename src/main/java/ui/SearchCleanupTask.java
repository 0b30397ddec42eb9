package ui;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.SearchViewModel;

import history.SearchHistoryDao;
import history.SearchHistoryEntity;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class SearchCleanupTask implements Runnable {
    // 0 schedules the work on the database, anything else does it
    public final int kind;
    public final SearchViewModel viewModel;
    public final SearchHistoryEntity entry;

    public SearchCleanupTask(SearchViewModel viewModel, SearchHistoryEntity entry, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.entry = entry;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Case 0 only creates a copy of this task with kind 1 and passes it to runInTransaction;
                // the insert and the update happen in that copy.
                viewModel.database.runInTransaction(new SearchCleanupTask(viewModel, entry, 1));
                return;
            default:
                // Insert the entry, then run the DAO's trim statement with 10 bound
                LocalDatabase localDatabase = viewModel.database;
                SearchHistoryDao dao = localDatabase.searchHistoryDao();
                RoomDatabase db = dao.db;
                // The thread check and beginTransaction run before the try and endTransaction runs
                // in finally, so it follows beginTransaction even when the insert throws;
                // setTransactionSuccessful runs only on success.
                db.assertNotMainThread();
                db.beginTransaction();
                try {
                    dao.insertionAdapter.insert(entry);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                SearchHistoryDao dao2 = localDatabase.searchHistoryDao();
                RoomDatabase db2 = dao2.db;
                db2.assertNotMainThread();
                SharedSQLiteStatement sharedStatement = dao2.trimStatement;
                // The statement taken from sharedStatement.acquire() is passed back to
                // sharedStatement.release in finally, on success and failure alike.
                SupportSQLiteStatement statement = sharedStatement.acquire();
                statement.bindLong(1, 10);
                db2.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    db2.setTransactionSuccessful();
                } finally {
                    db2.endTransaction();
                    sharedStatement.release(statement);
                }
        }
    }
}
