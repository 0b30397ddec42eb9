/*
 * Immutable pair fixed in the constructor: status is one of the codes listed above and useSocket
 * is a plain flag.
 */
package results;

/**
 * Outcome of PingGo.testLibrary: status 0 unusable for now, 1 failed, 3 works with a warning, -1
 * works; useSocket tells whether the library wants the IPv6 socket passed in.
 */
public final class TestLibResult {
    public final int status;
    public final boolean useSocket;

    public TestLibResult(int status, boolean useSocket) {
        this.status = status;
        this.useSocket = useSocket;
    }
}
