/*
 * Settings row with nullable Integer columns. DnsTestProvider reads dnsMaxTest from it and falls
 * back to ConfigRepository.DEFAULT_CONFIG when the row or the value is null.
 */
package app.config;

/**
 * The one row of table configs (id 0). A null value means "not set": readers show or use their
 * default instead.
 */
public final class ConfigEntity {
    public Integer id;
    // Index into R.array.conf_ping_primary_value: 0 average, 1 latest
    public Integer pingPrimaryValue;
    public Integer pingTimeout;
    public Integer pingInterval;
    /**
     * Total number of requests one DNS test sends.
     */
    public Integer dnsMaxTest;

    public ConfigEntity() {
    }

    public ConfigEntity(Integer id, Integer pingPrimaryValue, Integer pingTimeout, Integer pingInterval,
                        Integer dnsMaxTest) {
        this.id = id;
        this.pingPrimaryValue = pingPrimaryValue;
        this.pingTimeout = pingTimeout;
        this.pingInterval = pingInterval;
        this.dnsMaxTest = dnsMaxTest;
    }
}
