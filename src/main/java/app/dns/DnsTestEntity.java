/*
 * Plain data holder for one stored DNS test row; the four-argument constructor fills every column
 * except id, and the boxed fields may be null.
 */
package app.dns;

/**
 * One row of dns_test: the hits one DNS server made during one test session.
 */
public class DnsTestEntity {
    // 0 until the row is stored; the database then assigns it.
    public long id;
    public Long createdDate;
    public String sessionId;
    public String ip;
    public Integer hit;

    public DnsTestEntity() {
    }

    public DnsTestEntity(Long createdDate, String sessionId, String ip, Integer hit) {
        this.createdDate = createdDate;
        this.sessionId = sessionId;
        this.ip = ip;
        this.hit = hit;
    }
}
