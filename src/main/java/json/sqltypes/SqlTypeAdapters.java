/*
 * Checks once, during class initialization, whether java.sql classes can be loaded and publishes
 * five factories to match. When they can, the three sql factories reuse the adapters' FACTORY
 * constants and the other two are built here; otherwise all five are null, so callers must check
 * SQL_TYPES_SUPPORTED or test for null first.
 */
package json.sqltypes;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Type adapters for classes in {@link java.sql}.
 */
public abstract class SqlTypeAdapters {
    public static final boolean SQL_TYPES_SUPPORTED;
    public static d_2 DATE_FACTORY;
    public static d_2 TIMESTAMP_FACTORY;
    public static i5.a_2 SQL_DATE_FACTORY;
    public static i5.a_2 SQL_TIME_FACTORY;
    public static i5.a_2 SQL_TIMESTAMP_FACTORY;

    static {
        boolean supported = false;
        try {
            // A missing class raises ClassNotFoundException, which is caught so the flag stays
            // false instead of initialization failing.
            Class.forName("java.sql.Date");
            supported = true;
        }
        catch (ClassNotFoundException ignored) {
        }

        SQL_TYPES_SUPPORTED = supported;
        if (SqlTypeAdapters.SQL_TYPES_SUPPORTED) {
            SqlTypeAdapters.DATE_FACTORY = new d_2(Date.class, 0);
            SqlTypeAdapters.TIMESTAMP_FACTORY = new d_2(Timestamp.class, 1);
            SqlTypeAdapters.SQL_DATE_FACTORY = SqlDateTypeAdapter.FACTORY;
            SqlTypeAdapters.SQL_TIME_FACTORY = SqlTimeTypeAdapter.FACTORY;
            SqlTypeAdapters.SQL_TIMESTAMP_FACTORY = SqlTimestampTypeAdapter.FACTORY;
        }
        else {
            SqlTypeAdapters.DATE_FACTORY = null;
            SqlTypeAdapters.TIMESTAMP_FACTORY = null;
            SqlTypeAdapters.SQL_DATE_FACTORY = null;
            SqlTypeAdapters.SQL_TIME_FACTORY = null;
            SqlTypeAdapters.SQL_TIMESTAMP_FACTORY = null;
        }
    }
}
