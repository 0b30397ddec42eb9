package ui;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.SearchViewModel;

import history.SearchHistoryDao;
import history.SearchHistoryEntity;
import l1.w_2;
import p1.k_2;

public final class SearchCleanupTask implements Runnable {
    // 0 schedules the work on the database, anything else does it
    public final int kind;
    public final SearchViewModel viewModel;
    public final SearchHistoryEntity entry;

    public SearchCleanupTask(SearchViewModel searchViewModel, SearchHistoryEntity searchHistoryEntity, int i) {
        this.kind = i;
        this.viewModel = searchViewModel;
        this.entry = searchHistoryEntity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        SearchHistoryEntity searchHistoryEntity = this.entry;
        SearchViewModel searchViewModel = this.viewModel;
        switch (i) {
            case 0:
                searchViewModel.getClass();
                // Case 0 only creates a copy of this task with kind 1 and passes it to database.m;
                // the insert and the update happen in that copy.
                searchViewModel.database.m(new SearchCleanupTask(searchViewModel, searchHistoryEntity, 1));
                return;
            default:
                // Insert the entry, then run the DAO's shared update statement with 10 bound
                LocalDatabase localDatabase = searchViewModel.database;
                SearchHistoryDao dao = localDatabase.searchHistoryDao();
                w_2 db = dao.database;
                // b() and c() run before the try and k() runs in finally, so k() follows c() even
                // when the insert throws; n() runs only on success.
                db.b();
                db.c();
                try {
                    dao.insertionAdapter.B(searchHistoryEntity);
                    db.n();
                } finally {
                    db.k();
                }
                SearchHistoryDao dao2 = localDatabase.searchHistoryDao();
                w_2 db2 = dao2.database;
                db2.b();
                g.d_2 sharedStatement = dao2.updateStatement;
                // The statement taken from sharedStatement.c() is passed back to sharedStatement.t
                // in finally, on success and failure alike.
                k_2 statement = sharedStatement.c();
                statement.t(1, 10);
                db2.c();
                try {
                    statement.A();
                    db2.n();
                    return;
                } finally {
                    db2.k();
                    sharedStatement.t(statement);
                }
        }
    }
}
