/*
 * Immutable pair of a required payload and a priority, compared and hashed using both fields.
 */
package app.event;

public final class Event2 {
    public final Object payload;

    public final Priority priority;

    /**
     * Only the payload is null-checked here; the priority is stored as given.
     */
    public Event2(Object obj, Priority priority) {
        if (obj != null) {
            this.payload = obj;
            this.priority = priority;
            return;
        }
        throw new NullPointerException("Null payload");
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Event2) {
            Event2 event2 = (Event2) obj;
            return this.payload.equals(event2.payload) && this.priority.equals(event2.priority);
        }
        return false;
    }

    public final int hashCode() {
        // The payload hash is XORed with a fixed constant, multiplied by 1000003, then XORed with
        // the priority hash, so both fields affect the result.
        return ((this.payload.hashCode() ^ 0xd5009d89) * 1000003) ^ this.priority.hashCode();
    }

    public final String toString() {
        // The code field is printed as a literal null because no code is stored.
        return "Event{code=null, payload=" + this.payload + ", priority=" + this.priority + "}";
    }
}
