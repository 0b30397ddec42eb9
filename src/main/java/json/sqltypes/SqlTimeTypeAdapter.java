/*
 * Converts java.sql.Time to and from JSON strings in the 12-hour "hh:mm:ss a" pattern with an
 * AM/PM marker: b parses and c formats. One shared SimpleDateFormat serves both, and because it is
 * not thread-safe each use is made under the adapter's lock.
 */
package json.sqltypes;

import com.google.gson.JsonSyntaxException;

import f5.d0_2;

import java.io.IOException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Type adapter for {@link java.sql.Time}. Converts a {@link Time} instance into its string representation, and vice versa.
 */
public final class SqlTimeTypeAdapter extends d0_2 {
    public static final i5.a_2 FACTORY = new i5.a_2(4);
    public final SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public final Object b(n5.a_2 reader) {
        Object result;
        if (reader.p0() == 9) {
            reader.l0();
            result = null;
        }
        else {
            String text = reader.n0();
            try {
                synchronized (this) {
                    Date parsed = this.format.parse(text);
                    // The pattern has no date fields, so the parsed value falls on the epoch day
                    // and only the time of day carries over.
                    result = new Time(parsed.getTime());
                }
            }
            catch (ParseException e) {
                throw new JsonSyntaxException("Failed parsing \'" + text + "\' as SQL Time; at path " + reader.b0(true), e);
            }
        }

        return result;
    }

    @Override
    public final void c(n5.b_2 writer, Object value) throws IOException {
        Time time = (Time) value;
        // A null value is written through c0 instead of being formatted.
        if (time == null) {
            writer.c0();
            return;
        }

        String text;
        synchronized (this) {
            text = this.format.format(time);
        }

        writer.j0(text);
    }
}
