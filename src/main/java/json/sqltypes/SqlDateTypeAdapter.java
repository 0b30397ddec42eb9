/*
 * Converts java.sql.Date to and from JSON strings in the "MMM d, yyyy" pattern: b parses text into
 * a Date and c formats a Date back. Both share one SimpleDateFormat, which is not thread-safe, so
 * every parse and format holds the adapter's lock.
 */
package json.sqltypes;

import com.google.gson.JsonSyntaxException;

import f5.d0_2;

import java.io.IOException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Type adapter for {@link java.sql.Date}. Converts a {@link Date} instance into a string representation, and vice versa.
 */
public final class SqlDateTypeAdapter extends d0_2 {
    public static final i5.a_2 FACTORY = new i5.a_2(3);
    public final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");

    @Override
    public final Object b(n5.a_2 reader) {
        Object result;
        if (reader.p0() == 9) {
            reader.l0();
            result = null;
        } else {
            String text = reader.n0();
            try {
                java.util.Date parsed;
                synchronized (this) {
                    parsed = this.format.parse(text);
                }

                // Only the calendar day is parsed, so the resulting value sits at midnight in the
                // formatter's time zone.
                result = new Date(parsed.getTime());
            }
            catch (ParseException e) {
                // Unparseable text is rethrown with the reader path from b0(true) and the
                // ParseException as the cause.
                throw new JsonSyntaxException("Failed parsing \'" + text + "\' as SQL Date; at path " + reader.b0(true), e);
            }
        }

        return result;
    }

    @Override
    public final void c(n5.b_2 writer, Object value) throws IOException {
        Date date = (Date) value;
        if (date == null) {
            writer.c0();
            return;
        }

        String text;
        synchronized (this) {
            text = this.format.format(date);
        }

        writer.j0(text);
    }
}
