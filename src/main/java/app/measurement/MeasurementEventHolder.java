/*
 * Holds one zzef measurement event reference, set once at construction.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.zzef;

public final class MeasurementEventHolder {
    public final zzef event;

    public MeasurementEventHolder(zzef zzefVar) {
        this.event = zzefVar;
    }
}
