/*
 * apply unboxes a LongValue into a boxed Long, and get returns zzoj.zzE(). The two shared
 * instances hold no state, so they behave identically.
 */
package app.util;

import app.functional.ValueMapper;
import app.values.LongValue;

import com.google.android.gms.internal.measurement.zzoj;

import java.util.List;

public final class LongValueMapper implements ValueSupplier, ValueMapper {
    public static final LongValueMapper INSTANCE_A = new LongValueMapper();
    public static final LongValueMapper INSTANCE_B = new LongValueMapper();

    @Override
    public Object apply(Object obj) {
        return Long.valueOf(((LongValue) obj).longValue());
    }

    @Override
    public Object get() {
        List list = FlagDefinitions.all;
        return zzoj.zzE();
    }
}
