package json.sqltypes;

import f5.d0_2;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Type adapter for {@link java.sql.Timestamp}. Converts a {@link Timestamp} instance into its string representation, and vice versa.
 */
public final class SqlTimestampTypeAdapter extends d0_2 {
    public static final i5.a_2 FACTORY = new i5.a_2(5);
    /**
     * Timestamp is a java.util.Date subclass, so writing passes it unchanged to this delegate.
     * Reading rebuilds a Timestamp from the delegate's milliseconds.
     */
    public final d0_2 dateTypeAdapter;

    public SqlTimestampTypeAdapter(d0_2 dateTypeAdapter) {
        super();
        this.dateTypeAdapter = dateTypeAdapter;
    }

    @Override
    public final Object b(n5.a_2 reader) {
        Date date = (Date) this.dateTypeAdapter.b(reader);
        // A null from the delegate stays null.
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @Override
    public final void c(n5.b_2 writer, Object value) throws IOException {
        this.dateTypeAdapter.c(writer, ((Timestamp) value));
    }
}
