/*
 * Immutable pair fixed at construction; the constructor takes the token before the url.
 */
package model;

/**
 * Where the results of the running DNS test are fetched: the result URL and the test token sent
 * with each fetch.
 */
public final class DnsResultToken {
    public final String token;
    public final String url;

    public DnsResultToken(String token, String url) {
        this.token = token;
        this.url = url;
    }
}
