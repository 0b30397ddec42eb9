/*
 * call runs the session query on the calling thread, so it belongs on a background executor. A
 * null result becomes a checked Exception naming the session id, which a Future reports as
 * ExecutionException.
 */
package repository;

import java.util.concurrent.Callable;

import app.callback.DatabaseHolder;

/**
 * Background read of the DNS test store. Kind 1 loads one past session, with its servers and
 * hits, by session id; a session without rows fails.
 */
public final class RepositoryCall implements Callable<Object> {
    public final int kind;
    public final DatabaseHolder repository;
    public final String sessionId;

    public RepositoryCall(int kind, DatabaseHolder repository, String sessionId) {
        this.kind = kind;
        this.repository = repository;
        this.sessionId = sessionId;
    }

    @Override
    public final Object call() throws Exception {
        Object section = repository.database.dnsTestDao().loadSession(sessionId);
        if (section == null) {
            throw new Exception("no dns test session " + sessionId);
        }
        return section;
    }
}
