/*
 * Immutable value pairing an SDK name with a millisecond count, with equality and hashing over
 * both fields.
 */
package heartbeat;

import com.google.firebase.heartbeatinfo.SdkHeartBeatResult;

public final class HeartBeatResultImpl extends SdkHeartBeatResult {
    public final long millis;
    public final String sdkName;

    public HeartBeatResultImpl(long millis, String sdkName) {
        // A null name is rejected with NullPointerException, so equals and hashCode can call
        // methods on sdkName without checks.
        if (sdkName != null) {
            this.sdkName = sdkName;
            this.millis = millis;
            return;
        }
        throw new NullPointerException("Null sdkName");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any SdkHeartBeatResult and compares through its getters, so equal values from
        // another implementation compare equal.
        if (obj instanceof SdkHeartBeatResult) {
            SdkHeartBeatResult sdkHeartBeatResult = (SdkHeartBeatResult) obj;
            if (!this.sdkName.equals(sdkHeartBeatResult.getSdkName()) || this.millis != sdkHeartBeatResult.getMillis()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public long getMillis() {
        return this.millis;
    }

    @Override
    public String getSdkName() {
        return this.sdkName;
    }

    @Override
    public int hashCode() {
        int hashCode = (this.sdkName.hashCode() ^ 1000003) * 1000003;
        long millis = this.millis;
        // Folds the long the same way Long.hashCode does, then XORs it into the name hash mixed
        // with 1000003.
        return ((int) (millis ^ (millis >>> 32))) ^ hashCode;
    }

    @Override
    public String toString() {
        return "SdkHeartBeatResult{sdkName=" + this.sdkName + ", millis=" + this.millis + "}";
    }
}
