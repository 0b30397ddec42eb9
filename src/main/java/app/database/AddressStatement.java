/*
 * Holds the SQL for the three address writes that AddressDao reuses: kind 0 deletes a row by id,
 * kind 1 clears every default flag, and any other kind sets the flag on one id.
 */
package app.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class AddressStatement extends SharedSQLiteStatement {
    public final int kind;

    public AddressStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM addresses WHERE id = ?";
            case 1:
                return "UPDATE addresses SET home_default = 0 WHERE home_default = 1;";
            default:
                return "UPDATE addresses SET home_default = 1 WHERE id = ?;";
        }
    }
}
